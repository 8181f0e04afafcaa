/*
 * Parcelable package-and-class pair. writeToParcel and the Parcel constructor share one order,
 * package then class, so they must change together. A null string read back becomes empty.
 */
package com.telnerex.magicwidgets.tools

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LocalComponentName(
    val mPackage: String, val mClass: String
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mPackage)
        parcel.writeString(mClass)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalComponentName> {
        override fun createFromParcel(parcel: Parcel): LocalComponentName {
            return LocalComponentName(parcel)
        }

        override fun newArray(size: Int): Array<LocalComponentName?> {
            return arrayOfNulls(size)
        }

    }
}
