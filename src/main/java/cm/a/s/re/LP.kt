/*
 * Uses a content provider, which Android creates at app startup, to register an activity lifecycle
 * tracker on the Application. Every data operation is a stub that returns null or zero.
 */
package cm.a.s.re

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.database.Cursor
import app.ads2.ActivityLifecycleTracker

class LP : ContentProvider() {
    override fun onCreate(): Boolean {
        val context = context
        if (context is Application) {
            context.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        }
        // The callbacks are registered before this return, so they stay in place whatever value
        // onCreate reports.
        return false
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri, contentValues: ContentValues?, selection: String?, selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }
}
