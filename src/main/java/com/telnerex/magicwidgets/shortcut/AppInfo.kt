/*
 * Describes one launchable entry: either an installed activity, taken from its ResolveInfo, or a
 * built-in LocalShortcut. getIntent, getAppSaveInfo and componentName all check the ResolveInfo
 * path first and fall back to the shortcut. The icon is loaded lazily and cached in bitmap. It is
 * not parceled, so a copy rebuilt from a parcel loads it again on first use. getAppSaveInfo turns
 * the entry into the compact AppSaveInfo form, and AppSaveInfo.getAppInfo rebuilds an AppInfo from
 * that.
 */
package com.telnerex.magicwidgets.shortcut

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.core.content.res.ResourcesCompat
import analytics2.LocalShortcuts
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.tools.LocalComponentName
import com.telnerex.magicwidgets.tools.LocalShortcut

@Keep
data class AppInfo(
    val title: String,
    var resolveInfo: ResolveInfo? = null,
    private var bitmap: Drawable? = null,
    var localShortcut: LocalShortcut? = null
) : Parcelable {

    /**
     * The shortcut crosses the parcel only as its id and is looked up again through
     * LocalShortcuts. The icon is passed as null, so getIcon reloads it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readParcelable(ResolveInfo::class.java.classLoader),
        null,
        LocalShortcuts.findById(parcel.readInt())
    )

    /**
     * Built fresh on each access from the activity's package and class name; it is null whenever
     * resolveInfo or its activityInfo is null.
     */
    val componentName: ComponentName?
        get() = resolveInfo?.activityInfo?.run { ComponentName(packageName, name) }

    /**
     * An installed activity wins over a shortcut. If the entry has neither, the result is an empty
     * Intent rather than null.
     */
    fun getIntent(): Intent? {
        return if (componentName != null) {
            Intent().apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                component = componentName
            }
        } else if (localShortcut != null) {
            localShortcut!!.getIntent()
        } else {
            Intent()
        }
    }

    /**
     * Only VIP shortcuts report their English title; every other entry, including installed apps,
     * reports an empty string.
     */
    val reportTitle: String
        get() {
            return if (isVip) {
                localShortcut?.titleEn.orEmpty()
            } else {
                ""
            }
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(title)
            writeParcelable(resolveInfo, flags)
            // Writes 0 when there is no shortcut, and the parcel constructor passes that 0 to
            // LocalShortcuts.findById.
            writeInt(localShortcut?.id ?: 0)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Exactly one field of the result is set: the component name when an activity is resolved,
     * otherwise the shortcut, which may itself be null.
     */
    fun getAppSaveInfo(): AppSaveInfo {
        return if (componentName == null) {
            AppSaveInfo(localShortcut = localShortcut)
        } else {
            AppSaveInfo(
                componentName = LocalComponentName(
                    componentName?.packageName ?: "",
                    componentName?.className ?: ""
                )
            )
        }
    }

    /**
     * Caches the first drawable found. When resolveInfo is null or gives no icon, it falls back to
     * the bundled ad_splash_logo_bg drawable.
     */
    fun getIcon(context: Context): Drawable? {
        if (bitmap == null) {
            bitmap = resolveInfo?.loadIcon(context.applicationContext.packageManager)
            if (bitmap == null) {
                bitmap = ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ad_splash_logo_bg,
                    null
                )
            }
        }
        return bitmap
    }

    /**
     * False when there is no shortcut, so installed apps are never VIP.
     */
    val isVip: Boolean
        get() = localShortcut?.isVip == true

    companion object CREATOR : Parcelable.Creator<AppInfo> {
        override fun createFromParcel(parcel: Parcel): AppInfo {
            return AppInfo(parcel)
        }

        override fun newArray(size: Int): Array<AppInfo?> {
            return arrayOfNulls(size)
        }
    }
}
