/*
 * Holds six float settings for a decoration. The defaults are 1 for the width, height and scale
 * ratios, 0.5 for both centre ratios and 0 for rotation. Every setter ignores NaN and infinite
 * values, so the previous value stays. clone copies through those setters, and the Parcelable pair
 * writes and reads the six floats in one fixed order.
 */
package com.telnerex.magicwidgets.decoration

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class Configuration() : Parcelable {
    /**
     * 宽度的缩放比例
     */
    var widthRatio = 1f
        set(value) {
            // For example, assigning Float.NaN or Float.POSITIVE_INFINITY to widthRatio leaves it
            // at its prior value, 1f by default.
            if (!value.isNaN() && !value.isInfinite()) {
                field = value
            }
        }
        get() = if (field.isInfinite()) 1f else field

    /**
     * 高度的缩放比例
     */
    var heightRatio = 1f
        set(ratio) {
            if (!ratio.isNaN() && !ratio.isInfinite()) {
                field = ratio
            }
        }
        get() = if (field.isInfinite()) 1f else field
    /**
     * 中心点 X 坐标比例
     */
    var centerXRatio = 0.5f
        set(ratio) {
            if (!ratio.isNaN() && !ratio.isInfinite()) {
                field = ratio
            }
        }
        get() = if (field.isInfinite()) 0.5f else field

    /**
     * 中心点 Y 坐标比例
     */
    var centerYRatio = 0.5f
        set(ratio) {
            if (!ratio.isNaN() && !ratio.isInfinite()) {
                field = ratio
            }
        }
        get() = if (field.isInfinite()) 0.5f else field

    /**
     * 按比例放大
     */
    var scaleRatio = 1f
        set(ratio) {
            if (!ratio.isNaN() && !ratio.isInfinite()) {
                field = ratio
            }
        }
        get() = if (field.isInfinite()) 1f else field

    /**
     * 旋转角度
     */
    var rotation = 0f
        set(rotation) {
            if (!rotation.isNaN() && !rotation.isInfinite()) {
                field = rotation
            }
        }
        get() = if (field.isInfinite()) 0f else field

    /**
     * Produces an independent instance; every field is already finite, so the setters accept each
     * copied value.
     */
    fun clone(): Configuration {
        val p = Configuration()
        p.widthRatio = widthRatio
        p.heightRatio = heightRatio
        p.centerXRatio = centerXRatio
        p.centerYRatio = centerYRatio
        p.scaleRatio = scaleRatio
        p.rotation = rotation
        return p
    }

    /**
     * This order must match the reads in the Parcel constructor; swapping two writes would swap
     * those fields on restore.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(widthRatio)
        parcel.writeFloat(heightRatio)
        parcel.writeFloat(centerXRatio)
        parcel.writeFloat(centerYRatio)
        parcel.writeFloat(scaleRatio)
        parcel.writeFloat(rotation)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A NaN or infinite float in the parcel is dropped by its setter, leaving that field at its
     * default.
     */
    constructor(parcel: Parcel) : this() {
        widthRatio = parcel.readFloat()
        heightRatio = parcel.readFloat()
        centerXRatio = parcel.readFloat()
        centerYRatio = parcel.readFloat()
        scaleRatio = parcel.readFloat()
        rotation = parcel.readFloat()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Configuration> = object : Parcelable.Creator<Configuration> {
            override fun createFromParcel(parcel: Parcel): Configuration {
                return Configuration(parcel)
            }

            override fun newArray(size: Int): Array<Configuration?> {
                return arrayOfNulls(size)
            }
        }
    }
}
