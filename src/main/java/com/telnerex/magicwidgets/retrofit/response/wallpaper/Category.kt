/*
 * Describes a named category with a numeric id, filled by Gson and passed between Android
 * components as a Parcelable. Fields cross the parcel as long, string, string, in one fixed order.
 */
package com.telnerex.magicwidgets.retrofit.response.wallpaper

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Category() : Parcelable {
    /**
     * Stays 0 when the JSON has no "id", because Gson builds the object through the no-argument
     * constructor.
     */
    @SerializedName("id")
    var id:Long = 0


    @SerializedName("name")
    var name:String? = null


    @SerializedName("category")
    var category:String? = null


    /**
     * Must read id, name, category in exactly the order writeToParcel writes them, or later fields
     * pick up the wrong bytes.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString()
        category = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(category)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            return Category(parcel)
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }
}
