/*
 * Room row for one astronomy entry (image URL, text and favorite state) that can also be passed
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order: id, imageUrl, text, favored, then favoredTime. equals and
 * hashCode look only at astronomyId, so two copies with different text or favorite state still
 * count as the same entry.
 */
package com.telnerex.magicwidgets.db.entity

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import config.AppConfig as BooleanConverter
import config.AppConfig as DateConverter
import java.util.Date

@Entity(
    tableName = "mw_widget_astronomy"
)
class WidgetAstronomy : Parcelable, Cloneable {

    /**
     * Primary key; stays 0 until a value is assigned.
     */
    @PrimaryKey var astronomyId = 0L

    @ColumnInfo(name = "favored")
    @TypeConverters(BooleanConverter::class)
    var favored = false

    @NonNull
    @ColumnInfo(name = "image_url")
    var imageUrl: String = ""

    @NonNull
    @ColumnInfo(name = "text")
    var text: String = ""

    @ColumnInfo(name = "favored_time")
    @TypeConverters(DateConverter::class)
    var favoredTime = Date()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(astronomyId)
        parcel.writeString(imageUrl)
        parcel.writeString(text)
        // Parcel.writeBoolean exists only from API 29 (Q). Older devices write the flag as int 1
        // or 0, and the matching branch in createFromParcel turns any non-zero value back into
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            parcel.writeBoolean(favored)
        } else {
            parcel.writeInt(if (favored) 1 else 0)
        }
        // favoredTime is sent as epoch milliseconds, and createFromParcel rebuilds a Date from
        // this long.
        parcel.writeLong(favoredTime.time)
    }

    companion object CREATOR: Parcelable.Creator<WidgetAstronomy> {
        override fun createFromParcel(parcel: Parcel): WidgetAstronomy {
            return WidgetAstronomy().apply {
                astronomyId = parcel.readLong()
                // A null string read from the parcel becomes empty, so the @NonNull fields never
                // hold null.
                imageUrl = parcel.readString() ?: ""
                text = parcel.readString() ?: ""
                favored = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    parcel.readBoolean()
                } else {
                    parcel.readInt() != 0
                }
                favoredTime = Date(parcel.readLong())
            }
        }

        override fun newArray(size: Int): Array<WidgetAstronomy?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        val otherAstronomy = other as? WidgetAstronomy ?: return false
        return astronomyId == otherAstronomy.astronomyId
    }

    override fun hashCode(): Int {
        return astronomyId.hashCode()
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Object.clone makes a shallow copy, so the clone shares the same favoredTime Date
        // instance with the original.
        return super.clone()
    }

}
