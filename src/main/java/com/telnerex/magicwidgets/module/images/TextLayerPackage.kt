/*
 * Bundles medium and small LayerConfig variants with package metadata (id, VIP flag, name) and a
 * map from file names to file paths. Only the two layers are constructor parameters. The metadata
 * and the map live in the body and are filled after construction by deepCopy, the put methods or
 * the Parcel constructor. Parcelling writes a presence flag and parcel for each layer, then id,
 * VIP flag, name, and the map encoded as a JSON string.
 */
package com.telnerex.magicwidgets.module.images

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import app.reflect.TypeToken

@Keep
data class TextLayerPackage(
    @SerializedName("medium") val medium: LayerConfig? = null,
    @SerializedName("small") val small: LayerConfig? = null
) : Parcelable {

    /**
     * The primary constructor runs first, so imageMap already exists when this body fills it. A
     * malformed JSON map is logged and leaves the map empty.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() > 0) parcel.readParcelable<LayerConfig>(LayerConfig::class.java.classLoader) else null,
        if (parcel.readInt() > 0) parcel.readParcelable<LayerConfig>(LayerConfig::class.java.classLoader) else null
    ) {
        id = parcel.readLong()
        isVip = parcel.readInt() == 1
        // A null name string falls back to "unknown".
        name = parcel.readString() ?: "unknown"
        val mapJson = parcel.readString()
        if (TextUtils.isEmpty(mapJson)) {
            imageMap.clear()
        } else {
            try {
                val type = object : TypeToken<Map<String, String>>() {}.type
                imageMap.putAll(Gson().fromJson(mapJson, type))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Body properties are outside the data class equals, hashCode and copy. Two packages with
     * equal layers therefore compare equal whatever their ids, names or maps.
     */
    val imageMap: MutableMap<String, String> = hashMapOf()

    var isVip: Boolean = false
    var name: String = "unknown"
    var id: Long = 0L


    /**
     * Layers are deep-copied, and the map entries go into the new instance's own HashMap, so later
     * puts on one copy do not affect the other.
     */
    fun deepCopy(): TextLayerPackage {
        return TextLayerPackage(medium?.deepCopy(), small?.deepCopy()).apply {
            id = this@TextLayerPackage.id
            name = this@TextLayerPackage.name
            isVip = this@TextLayerPackage.isVip
            imageMap.putAll(this@TextLayerPackage.imageMap)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (medium != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(medium, flags)
        } else {
            parcel.writeInt(0)
        }
        if (small != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(small, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeLong(id)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeString(name)
        // An empty map is written as "{}". That is not an empty string, so the Parcel constructor
        // parses it back into an empty map instead of taking the clear branch.
        parcel.writeString(Gson().toJson(imageMap))
    }

    override fun describeContents(): Int {
        return 0
    }


    fun getFilePath(fileName: String?): String? {
        return imageMap?.get(fileName)
    }

    fun isValid(): Boolean {
        return true
    }

    fun putFile(fileName: String, filePath: String) {
        // Putting a file name that is already present replaces its earlier path.
        imageMap?.put(fileName, filePath)
    }

    fun putAll(map: Map<String, String>?){
        if (map != null && imageMap != null) {
            imageMap.putAll(map)
        }
    }

    /**
     * This merges through putAll. Entries absent from map are kept, matching keys take the new
     * path, and a null map changes nothing.
     */
    fun setImageMap(map: Map<String, String>?) {
        putAll(map)
    }


    class TextLayerPackageCreator : Parcelable.Creator<TextLayerPackage> {
        override fun createFromParcel(parcel: Parcel): TextLayerPackage {
            return TextLayerPackage(parcel)
        }

        override fun newArray(size: Int): Array<TextLayerPackage?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = TextLayerPackageCreator()
    }
}
