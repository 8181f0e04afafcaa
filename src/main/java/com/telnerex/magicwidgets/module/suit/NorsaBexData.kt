/*
 * Holds one suit entry that Gson fills from JSON keys and that travels between Android components
 * as a Parcelable. The integer style drives both derived properties: values 1 to 3 select the
 * iOS-like suit styles and type, and every other value selects a fixed suit. The nested widgetList
 * holds the suit's shapes, and each one is parceled through NorsaBexShape.CREATOR. writeToParcel
 * and the Parcel constructor must keep the same field order, because values are read back by
 * position.
 */
package com.telnerex.magicwidgets.module.suit

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import analytics2.FileUtils

import app.model2.WidgetStyle
import app.model2.WidgetType

import com.google.gson.annotations.SerializedName

@Keep
class NorsaBexData() : Parcelable {

    @SerializedName("style")
    var style: Int = 1

    @SerializedName("wallpaperUrl")
    var wallpaperUrl: String? = null

    @SerializedName("wallpaperPreUrl")
    var wallpagerPreUrl: String? = null

    @SerializedName("vipWidget")
    var vipWidget: Int = 0

    @SerializedName("orderWeight")
    var orderWeight: Int = 0

    @SerializedName("list")
    var widgetList: List<NorsaBexShape>? = null

    val name: String get() {
        return FileUtils.getFileNameWithoutExtension(wallpaperUrl)
    }

    val widgetStyle: WidgetStyle get() {
        // Styles 4 to 18 map to SUIT_FIXED_(style - 3), so style 10 gives SUIT_FIXED_7. Zero,
        // negative values and values above 18 fall back to SUIT_FIXED_1, which matches the
        // Suit_FIXED type that widgetType returns for them.
        return when (style) {
            1 -> WidgetStyle.SUIT_IOS_1
            2 -> WidgetStyle.SUIT_IOS_2
            3 -> WidgetStyle.SUIT_IOS_3

            4 -> WidgetStyle.SUIT_FIXED_1
            5 -> WidgetStyle.SUIT_FIXED_2
            6 -> WidgetStyle.SUIT_FIXED_3
            7 -> WidgetStyle.SUIT_FIXED_4
            8 -> WidgetStyle.SUIT_FIXED_5
            9 -> WidgetStyle.SUIT_FIXED_6
            10 -> WidgetStyle.SUIT_FIXED_7
            11 -> WidgetStyle.SUIT_FIXED_8
            12 -> WidgetStyle.SUIT_FIXED_9
            13 -> WidgetStyle.SUIT_FIXED_10
            14 -> WidgetStyle.SUIT_FIXED_11
            15 -> WidgetStyle.SUIT_FIXED_12
            16 -> WidgetStyle.SUIT_FIXED_13
            17 -> WidgetStyle.SUIT_FIXED_14
            18 -> WidgetStyle.SUIT_FIXED_15
            else -> WidgetStyle.SUIT_FIXED_1
        }
    }

    val widgetType: WidgetType get() {
        return when(style) {
            1 -> WidgetType.Suit_IOS
            2 -> WidgetType.Suit_IOS
            3 -> WidgetType.Suit_IOS
            else -> WidgetType.Suit_FIXED
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(style)
        dest.writeString(wallpaperUrl)
        dest.writeString(wallpagerPreUrl)
        dest.writeInt(vipWidget)
        dest.writeInt(orderWeight)
        // A null widgetList is written as a -1 length marker, and createTypedArrayList turns that
        // marker back into null, so an absent list and an empty list stay distinct.
        dest.writeTypedList(widgetList)
    }

    constructor(parcel: Parcel) : this() {
        style = parcel.readInt()
        wallpaperUrl = parcel.readString()
        wallpagerPreUrl = parcel.readString()
        vipWidget = parcel.readInt()
        orderWeight = parcel.readInt()
        widgetList = parcel.createTypedArrayList(NorsaBexShape.CREATOR)
    }

    companion object CREATOR : Parcelable.Creator<NorsaBexData> {
        override fun createFromParcel(parcel: Parcel): NorsaBexData {
            return NorsaBexData(parcel)
        }

        override fun newArray(size: Int): Array<NorsaBexData?> {
            return arrayOfNulls(size)
        }
    }

}
