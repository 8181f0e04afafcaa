/*
 * Covers the import screen's two paths. The first is the permission gate: the screen opens with no
 * storage permission and shows its no-permission view, then loads once permissions are granted and
 * checkPermissionAndLoad is called again. The second is the result path: only a RESULT_OK for
 * REQUEST_CODE finishes the screen and passes the picked file's intent back unchanged.
 */
package com.telnerex.magicwidgets.main.presets

import android.app.Activity
import android.content.Intent
import android.view.View
import app.main.LoggedEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The import screen lists widget files from storage: without the storage permission it shows the
 * no-permission view (and logs it), with it the view goes away; a picked file's result closes it.
 */
@RunWith(RobolectricTestRunner::class)
class ImportWidgetActivityTest {

    /**
     * Collects the events the app logs during each test; each event is checked by key, so an event
     * counts as soon as its map contains the page name.
     */
    @get:Rule
    val events = LoggedEvents()

    @Test
    fun withoutPermissionItAsksAndWithItTheViewGoes() {
        // Robolectric grants no runtime permissions by default, so the first setup() always takes
        // the no-permission branch.
        val activity = Robolectric.buildActivity(ImportWidgetActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.noPermissionView.visibility)
        assertTrue(events.any { it.containsKey("import_req_permission_page") })

        // Both the media permission and the older storage permissions are granted, so whichever
        // set the activity checks on the running SDK level is held.
        shadowOf(activity.application).grantPermissions(
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
        // Granting permissions does not by itself re-run the activity's check, so the test calls
        // it directly.
        activity.checkPermissionAndLoad()
        assertEquals(View.GONE, activity.noPermissionView.visibility)
    }

    @Test
    fun anOkResultIsPassedBackAndTheScreenCloses() {
        val controller = Robolectric.buildActivity(ImportWidgetActivity::class.java).setup()
        val activity = controller.get()
        val data = Intent().putExtra("path", "/sdcard/widget.zip")
        // The same data with RESULT_CANCELED must leave the screen open; this checks that the
        // screen depends on the result code and not just on the request code.
        activity.onActivityResult(ImportWidgetActivity.REQUEST_CODE, Activity.RESULT_CANCELED, data)
        assertTrue(!activity.isFinishing)
        activity.onActivityResult(ImportWidgetActivity.REQUEST_CODE, Activity.RESULT_OK, data)
        assertTrue(activity.isFinishing)
        // The screen's own result is RESULT_OK, and its intent carries the picked path unchanged.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("/sdcard/widget.zip", shadowOf(activity).resultIntent.getStringExtra("path"))
    }
}
