/*
 * Describes one shape inside a suit, which Gson fills from JSON keys and which moves between
 * Android components as a Parcelable. copy duplicates all twelve stored fields into a new object.
 * getName builds a prefixed label from widgetType, using the file name of url, the text, or
 * widgetStyle. The Parcel constructor reads the fields back in exactly the order writeToParcel
 * writes them, so adding a field means editing both methods in step.
 */
package com.telnerex.magicwidgets.module.suit

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import analytics2.FileUtils

import com.google.gson.annotations.SerializedName

/**
 * CREATOR and copy always build a plain NorsaBexShape, even for a subclass.
 */
@Keep
open class NorsaBexShape() : Parcelable {

    @SerializedName("shapeType")
    var shapeType: Int = 3

    /**
     * widgetType as used by [getName]:
     * 1 picture
     * 2 text
     * 3 gif
     * 4 time
     */
    @SerializedName("widgetType")
    var widgetType: Int = 2

    @SerializedName("widgetStyle")
    var widgetStyle: Int = 0

    @SerializedName("url")
    var url: String? = null

    @SerializedName("zipUrl")
    var zipUrl: String? = null

    @SerializedName("text")
    var text: String? = null

    @SerializedName("enText")
    var enText: String? = null

    @SerializedName("font")
    var font: String? = null

    @SerializedName("fontColor")
    var fontColor: Int = 0

    @SerializedName("bgColor")
    var bgColor: Int = 0

    @SerializedName("shadow")
    var shadow: Int = 0

    @SerializedName("vipWidget")
    var vipWidget: Int = 0


    /**
     * Only field values and references are copied, and the String fields are immutable, so the
     * copy shares no mutable state with the original.
     */
    fun copy(): NorsaBexShape {
        val copy = NorsaBexShape()
        copy.shapeType = this.shapeType
        copy.widgetStyle = this.widgetStyle
        copy.widgetType = this.widgetType
        copy.url = this.url
        copy.zipUrl = this.zipUrl
        copy.text = this.text
        copy.enText = this.enText
        copy.font = this.font
        copy.fontColor = this.fontColor
        copy.bgColor = this.bgColor
        copy.shadow = this.shadow
        copy.vipWidget = this.vipWidget
        return copy
    }

    fun getName(): String {
        // baseName is computed for every widgetType, but only the picture and gif branches use it.
        val baseName = FileUtils.getFileNameWithoutExtension(url)
        return when(widgetType) {
            1 -> "pic~$baseName"
            // The string template formats a null text as the word null, which gives text~null.
            2 -> "text~$text"
            3 -> "gif~$baseName"
            // Time shapes are named by their style number, so widgetStyle 2 gives time~2, and url
            // and text play no part.
            4 -> "time~$widgetStyle"
            else -> "unknown"
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // widgetType is written before widgetStyle here, unlike the assignment order in copy, and
        // the constructor below must read them in this same order.
        dest.writeInt(shapeType)
        dest.writeInt(widgetType)
        dest.writeInt(widgetStyle)
        dest.writeString(url)
        dest.writeString(zipUrl)
        dest.writeString(text)
        dest.writeString(enText)
        dest.writeString(font)
        dest.writeInt(fontColor)
        dest.writeInt(bgColor)
        dest.writeInt(shadow)
        dest.writeInt(vipWidget)
    }

    constructor(parcel: Parcel) : this() {
        shapeType = parcel.readInt()
        widgetType = parcel.readInt()
        widgetStyle = parcel.readInt()
        url = parcel.readString()
        zipUrl = parcel.readString()
        text = parcel.readString()
        enText = parcel.readString()
        font = parcel.readString()
        fontColor = parcel.readInt()
        bgColor = parcel.readInt()
        shadow = parcel.readInt()
        vipWidget = parcel.readInt()
    }

    companion object CREATOR : Parcelable.Creator<NorsaBexShape> {
        override fun createFromParcel(parcel: Parcel): NorsaBexShape {
            return NorsaBexShape(parcel)
        }

        override fun newArray(size: Int): Array<NorsaBexShape?> {
            return arrayOfNulls(size)
        }
    }

}
