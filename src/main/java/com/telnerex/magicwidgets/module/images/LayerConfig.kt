/*
 * Holds one layer's width, height, image reference, English and Chinese lists of text items, and a
 * decoration Configuration; it can be filled by Gson or sent through a Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and an int flag before
 * each text list lets a null list survive the trip. deepCopy rebuilds the layer with copied text
 * items and a cloned configuration. textInfoList picks the list for the current app language.
 */
package com.telnerex.magicwidgets.module.images

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import config.AppConfig

import com.google.gson.annotations.SerializedName
import com.telnerex.magicwidgets.decoration.Configuration

@Keep
data class LayerConfig(
    @SerializedName("width") val width: Float = 0.5f,
    @SerializedName("height") val height: Float = 0.5f,
    @SerializedName("image") var image: String? = "",
    @SerializedName("textInfos_en") val textInfosEn: List<LayerItemConfiguration>? = null,
    @SerializedName("textInfos_zh") val textInfosZh: List<LayerItemConfiguration>? = null,
    val configuration: Configuration = Configuration()
) : Parcelable {

    /**
     * This must mirror writeToParcel field for field; a configuration that reads back as null is
     * replaced by a default Configuration.
     */
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString(),
        if (parcel.readInt() > 0) parcel.createTypedArrayList(LayerItemConfiguration.CREATOR) else null,
        if (parcel.readInt() > 0) parcel.createTypedArrayList(LayerItemConfiguration.CREATOR) else null,
        parcel.readParcelable<Configuration>(Configuration::class.java.classLoader) ?: Configuration()
    )

    /**
     * Declared in the body, so it is not a constructor parameter, is left out of the data class
     * equals, hashCode and copy, and is not written to the parcel.
     */
    var imagePath: String = ""

    /**
     * A Chinese app language selects textInfosZh, and any other language selects textInfosEn; the
     * chosen list may be null.
     */
    val textInfoList: List<LayerItemConfiguration>?
        get() = if (AppConfig.isChinese()) textInfosZh else textInfosEn

    private fun cloneInfos(list: List<LayerItemConfiguration>?): List<LayerItemConfiguration>? {
        return list?.map { it.deepCopy() }
    }

    fun deepCopy(): LayerConfig {
        return LayerConfig(
            width, height, image,
            cloneInfos(textInfosEn),
            cloneInfos(textInfosZh),
            configuration.clone()
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(width)
        parcel.writeFloat(height)
        parcel.writeString(image)
        // The 1 or 0 flag tells the reader whether to call createTypedArrayList or to yield null,
        // so a null list and an empty list stay distinct.
        if (textInfosEn != null) {
            parcel.writeInt(1)
            parcel.writeTypedList(textInfosEn)
        } else {
            parcel.writeInt(0)
        }
        if (textInfosZh != null) {
            parcel.writeInt(1)
            parcel.writeTypedList(textInfosZh)
        } else {
            parcel.writeInt(0)
        }
        // Written last because the Parcel constructor reads the configuration last.
        parcel.writeParcelable(configuration, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class LayerConfigCreator : Parcelable.Creator<LayerConfig> {
        override fun createFromParcel(parcel: Parcel): LayerConfig {
            return LayerConfig(parcel)
        }

        override fun newArray(size: Int): Array<LayerConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = LayerConfigCreator()
    }


}
