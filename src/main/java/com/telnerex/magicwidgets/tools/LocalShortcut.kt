/*
 * Parcelable shortcut entry that can be turned into a launch intent. Fields are written and read
 * in declaration order, with isVip stored as an int and null strings read back as empty. getIntent
 * sends id 1 to one fixed external launcher activity and sends every other id to a VIEW of linkUri
 * through getUri.
 */
package com.telnerex.magicwidgets.tools

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import analytics2.LocalShortcuts

@Keep
data class LocalShortcut(
    val id: Int,
    val titleEn: String,
    val title: String,
    val drawableRes: Int,
    val isVip: Boolean = true,
    var linkUri: String = "",
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt() > 0,
        parcel.readString() ?: ""
    )

    fun getIntent(): Intent {
        val intent = Intent()
        // Only id 1 names its target activity directly; every other id relies on the system
        // resolving a VIEW intent for linkUri.
        if (id == 1) {
            val shortcuts = LocalShortcuts.shortcuts
            intent.component = ComponentName(
                "com.tencent.mm", "com.tencent.mm.ui.LauncherUI"
            )
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.action = "android.intent.action.VIEW"
        } else {
            intent.action = "android.intent.action.VIEW"
            intent.data = getUri()
        }
        // Added in both branches. NEW_TASK lets a non-activity context start the intent, and
        // CLEAR_TASK then clears that task's existing activities.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        return intent
    }

    fun getUri(): Uri? {
        // Any exception from parsing gives null instead of reaching the caller.
        return try {
            Uri.parse(linkUri)
        } catch (e: Exception) {
            null
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(titleEn)
        parcel.writeString(title)
        parcel.writeInt(drawableRes)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeString(linkUri)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalShortcut> {
        override fun createFromParcel(parcel: Parcel): LocalShortcut {
            return LocalShortcut(parcel)
        }

        override fun newArray(size: Int): Array<LocalShortcut?> {
            return arrayOfNulls(size)
        }
    }
}
