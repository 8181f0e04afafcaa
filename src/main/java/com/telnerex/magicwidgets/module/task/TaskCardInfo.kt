/*
 * Wraps an optional gradient card background that Gson reads and writes through
 * GradientColorAdapter. In a Parcel it is stored as a presence flag followed by the gradient's
 * type id. It is rebuilt by looking that id up in PaletteRegistry.
 */
package com.telnerex.magicwidgets.module.task

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.JsonAdapter

import com.telnerex.magicwidgets.edit.color.jsonconvert.GradientColorAdapter

import gradient.GradientSpec
import gradient.PaletteRegistry

@Keep
data class TaskCardInfo(
    @JsonAdapter(GradientColorAdapter::class)
    var cardBg: GradientSpec? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val ct = cardBg
        if (ct != null) {
            // Flag 1 tells the constructor that a type id follows, and only this id crosses the
            // Parcel, not the rest of the spec.
            dest.writeInt(1)
            dest.writeInt(ct.type)
        } else {
            dest.writeInt(0)
        }
    }

    constructor(parcel: Parcel) : this(
        cardBg = if (parcel.readInt() > 0) {
            PaletteRegistry.getInstance().getById(parcel.readInt())
        } else {
            null
        },
    )

    companion object {
        // @JvmField exposes CREATOR as a static field, which is where the Android Parcel framework
        // looks for it.
        @JvmField
        val CREATOR = object : Parcelable.Creator<TaskCardInfo> {
            override fun createFromParcel(parcel: Parcel): TaskCardInfo {
                return TaskCardInfo(parcel)
            }

            override fun newArray(size: Int): Array<TaskCardInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
