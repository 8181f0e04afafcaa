/*
 * Stores which app or shortcut was chosen, in a parcelable form of just a component name or a
 * LocalShortcut. getAppInfo turns it back into a full AppInfo: it resolves the component through
 * PackageManager, or looks the shortcut up again by id. The parcel format writes a presence flag
 * before each field, and the constructor reads them in the same order.
 */
package com.telnerex.magicwidgets.shortcut

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.core.content.res.ResourcesCompat
import analytics2.LocalShortcuts
import com.telnerex.magicwidgets.tools.LocalComponentName
import com.telnerex.magicwidgets.tools.LocalShortcut

@Keep
data class AppSaveInfo(
    var componentName: LocalComponentName? = null,
    var localShortcut: LocalShortcut? = null
) : Parcelable {

    // Each field is preceded by a presence flag (1 = written, 0 = null).
    constructor(parcel: Parcel) : this() {
        // A failed read is ignored and leaves componentName null. The presence flag has already
        // been consumed before the read.
        if (parcel.readInt() > 0) {
            try {
                componentName =
                    parcel.readParcelable(LocalComponentName::class.java.classLoader)
            } catch (ignored: Exception) {
            }
        }
        if (parcel.readInt() > 0) {
            try {
                localShortcut = parcel.readParcelable(LocalShortcut::class.java.classLoader)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * The order (componentName flag and value, then localShortcut flag and value) must match the
     * parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (componentName != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(componentName, flags)
        } else {
            parcel.writeInt(0)
        }
        if (localShortcut != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(localShortcut, flags)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Returns null for a null context, for a component the PackageManager cannot resolve, and for
     * a shortcut id that LocalShortcuts no longer knows.
     */
    fun getAppInfo(context: Context?): AppInfo? {
        if (context == null) {
            return null
        }
        // The component path takes priority, as in AppInfo. The app's label becomes the title, and
        // the icon is left for AppInfo.getIcon to load.
        if (componentName != null) {
            val component =
                ComponentName(componentName!!.mPackage, componentName!!.mClass)
            val packageManager = context.packageManager
            var resolveInfo: ResolveInfo? = null
            val intent = Intent()
            intent.component = component
            try {
                resolveInfo = packageManager
                    .resolveActivity(intent, PackageManager.GET_META_DATA)
            } catch (ignored: Exception) {
            }
            return if (resolveInfo != null) {
                val appName = resolveInfo.loadLabel(context.packageManager).toString()
                AppInfo(appName, resolveInfo)
            } else null
        } else if (localShortcut != null) {
            // Only the stored id is trusted. Title, drawable and VIP state come from the current
            // LocalShortcuts entry, so the icon is preloaded and getIcon never falls back.
            val shortcut = LocalShortcuts.findById(localShortcut!!.id)
            if (shortcut != null) {
                val appName = shortcut.title
                return AppInfo(
                    title = appName,
                    bitmap = ResourcesCompat
                        .getDrawable(context.resources, shortcut.drawableRes, null),
                    localShortcut = shortcut
                )
            }
        }
        return null
    }

    companion object CREATOR : Parcelable.Creator<AppSaveInfo> {
        override fun createFromParcel(parcel: Parcel): AppSaveInfo {
            return AppSaveInfo(parcel)
        }

        override fun newArray(size: Int): Array<AppSaveInfo?> {
            return arrayOfNulls(size)
        }
    }
}
