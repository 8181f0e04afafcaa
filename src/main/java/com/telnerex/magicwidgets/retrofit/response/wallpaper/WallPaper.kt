/*
 * Describes one wallpaper item: an id, a type, image, mov and preview URLs, and a VIP flag. Gson
 * fills it from JSON, and it travels between Android components as a Parcelable. The parcel
 * constructor and writeToParcel must keep the same field order and the same encoding for the
 * boolean.
 */
package com.telnerex.magicwidgets.retrofit.response.wallpaper

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class WallPaper() : Parcelable {
    @SerializedName("id")
    var id:Long = 0

    @SerializedName("type")
    var type:String? = null

    @SerializedName("imageUrl")
    var imageUrl:String? = null

    @SerializedName("movUrl")
    var movUrl:String? = null

    @SerializedName("preUrl")
    var preUrl:String? = null

    /**
     * Defaults to false, so an item whose JSON lacks "isVip" is treated as non-VIP.
     */
    @SerializedName("isVip")
    var isVip:Boolean = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        type = parcel.readString()
        imageUrl = parcel.readString()
        movUrl = parcel.readString()
        preUrl = parcel.readString()
        // Parcel.readBoolean exists only from Android Q on; older devices store the flag as an
        // int, so true is written as 1 and read back as 1 == 1.
        isVip = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            parcel.readBoolean()
        else parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(type)
        parcel.writeString(imageUrl)
        parcel.writeString(movUrl)
        parcel.writeString(preUrl)
        // Uses the same SDK branch as the reader, so writer and reader on one device always agree
        // on the encoding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            parcel.writeBoolean(isVip)
        } else {
            parcel.writeInt(if (isVip) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WallPaper> {
        override fun createFromParcel(parcel: Parcel): WallPaper {
            return WallPaper(parcel)
        }

        override fun newArray(size: Int): Array<WallPaper?> {
            return arrayOfNulls(size)
        }
    }

}
