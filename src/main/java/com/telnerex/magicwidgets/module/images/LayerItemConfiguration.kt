/*
 * Describes one text item drawn on a layer: centre, size, alignment, font, text and colour, plus
 * shadow and stroke settings. Gson fills the fields by their serialized names, with GravityAdapter
 * normalising the alignment and ColorTypeAdapter reading the colours. Keys missing from the JSON
 * keep the defaults set here, because the no-arg constructor initialises every field.
 * writeToParcel emits all thirteen fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. deepCopy assigns each field into a fresh instance.
 */
package com.telnerex.magicwidgets.module.images

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity

import androidx.annotation.Keep

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.telnerex.magicwidgets.retrofit.response.templates.convert.ColorTypeAdapter

@Keep
class LayerItemConfiguration() : Parcelable {

    /**
     * The 0.5 defaults for the centre, width and height apply whenever the JSON omits those keys.
     */
    @SerializedName("centerX")
    var centerX = 0.5f

    @SerializedName("centerY")
    var centerY = 0.5f

    /**
     * The JSON key is "alignment". The adapter turns names such as "top", or bare edge numbers,
     * into full gravity flags and defaults to Gravity.CENTER.
     */
    @JsonAdapter(GravityAdapter::class)
    @SerializedName("alignment")
    var gravity = Gravity.CENTER

    @SerializedName("width")
    var width = 0.5f

    @SerializedName("height")
    var height = 0.5f

    @SerializedName("fontName")
    var fontName: String? = null

    @SerializedName("textColor")
    @JsonAdapter(ColorTypeAdapter::class)
    var textColor = Color.WHITE

    @SerializedName("text")
    var text: String? = null

    /**
     * The JSON keys end in 2, a suffix the property names drop, so renaming the properties does
     * not change the JSON format.
     */
    @SerializedName("shadowOffsetX2")
    var shadowOffsetX = 0f

    @SerializedName("shadowOffsetY2")
    var shadowOffsetY = 0f

    /**
     * Shadow and stroke colours default to Color.TRANSPARENT, and their offsets and width default
     * to 0.
     */
    @SerializedName("shadowColor")
    @JsonAdapter(ColorTypeAdapter::class)
    var shadowColor = Color.TRANSPARENT

    @SerializedName("strokeWidth")
    var strokeWidth = 0f

    @SerializedName("strokeColor")
    @JsonAdapter(ColorTypeAdapter::class)
    var strokeColor = Color.TRANSPARENT

    /**
     * Every field is a primitive or a String, so copying each value gives an instance that later
     * edits to either object do not reach.
     */
    fun deepCopy(): LayerItemConfiguration {
        return LayerItemConfiguration().also {
            it.centerX = centerX
            it.centerY = centerY

            it.gravity = gravity

            it.fontName = fontName

            it.width = width
            it.height = height

            it.text = text
            it.textColor = textColor

            it.shadowOffsetX = shadowOffsetX
            it.shadowOffsetY = shadowOffsetY
            it.shadowColor = shadowColor

            it.strokeWidth = strokeWidth
            it.strokeColor = strokeColor
        }
    }

    /**
     * This order is the wire format. Adding or moving a field means making the same change at the
     * same position in the Parcel constructor, or every later read is shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(centerX)
        parcel.writeFloat(centerY)
        parcel.writeInt(gravity)
        parcel.writeString(fontName)
        parcel.writeFloat(width)
        parcel.writeFloat(height)
        parcel.writeString(text)
        parcel.writeInt(textColor)
        parcel.writeFloat(shadowOffsetX)
        parcel.writeFloat(shadowOffsetY)
        parcel.writeInt(shadowColor)
        parcel.writeFloat(strokeWidth)
        parcel.writeInt(strokeColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    class LayerItemConfigurationCreator : Parcelable.Creator<LayerItemConfiguration> {
        override fun createFromParcel(parcel: Parcel): LayerItemConfiguration {
            return LayerItemConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<LayerItemConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Delegating to the no-arg constructor first sets the defaults, which the reads below then
     * overwrite in write order.
     */
    constructor(parcel: Parcel) : this() {
        centerX = parcel.readFloat()
        centerY = parcel.readFloat()
        gravity = parcel.readInt()
        fontName = parcel.readString()
        width = parcel.readFloat()
        height = parcel.readFloat()
        text = parcel.readString()
        textColor = parcel.readInt()
        shadowOffsetX = parcel.readFloat()
        shadowOffsetY = parcel.readFloat()
        shadowColor = parcel.readInt()
        strokeWidth = parcel.readFloat()
        strokeColor = parcel.readInt()
    }

    companion object {
        @JvmField
        val CREATOR = LayerItemConfigurationCreator()
    }
}
