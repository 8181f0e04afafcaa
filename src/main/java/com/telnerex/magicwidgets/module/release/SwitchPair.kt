/*
 * Pairs a preset id with a switch flag. Gson reads and writes it under the names presetId and
 * isSwitch, and Android passes it as a Parcelable.
 */
package com.telnerex.magicwidgets.module.release

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

@Keep
data class SwitchPair(
    @field:b_2("presetId")
    val presetId: Long,
    @field:b_2("isSwitch")
    val isSwitch: Boolean,
) : Parcelable {

    /**
     * Must read in the order writeToParcel writes: the long first, then a byte where any nonzero
     * value means true.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(presetId)
        parcel.writeByte(if (isSwitch) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SwitchPair> {
        override fun createFromParcel(parcel: Parcel): SwitchPair = SwitchPair(parcel)

        override fun newArray(size: Int): Array<SwitchPair?> = arrayOfNulls(size)
    }
}
