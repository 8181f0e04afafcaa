/*
 * Room entity stored in mw_widget_daily_word, holding wordEn, wordCn, a background URL, a font
 * string and favorite state; it can also be passed between components as a Parcelable. The parcel
 * layout is fixed by writeToParcel and mirrored field by field in CREATOR.createFromParcel.
 * Identity is mimeTecId alone, for both equality and hashing.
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
    tableName = "mw_widget_daily_word"
)
class WidgetMimeTec : Parcelable, Cloneable {

    /**
     * Primary key; 0 until a value is assigned.
     */
    @PrimaryKey var mimeTecId = 0L

    @ColumnInfo(name = "favored")
    @TypeConverters(BooleanConverter::class)
    var favored = false

    @NonNull
    @ColumnInfo(name = "word_en")
    var wordEn: String = ""

    @NonNull
    @ColumnInfo(name = "word_cn")
    var wordCn: String = ""

    @NonNull
    @ColumnInfo(name = "bg_url")
    var bgUrl: String = ""

    @NonNull
    @ColumnInfo(name = "font")
    var font: String = ""

    @ColumnInfo(name = "favored_time")
    @TypeConverters(DateConverter::class)
    var favoredTime = Date()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order is mimeTecId, wordEn, wordCn, bgUrl, font, favored, favoredTime.
        // createFromParcel reads in exactly this order, so a new field must go into the same
        // position in both methods, or every later value is read into the wrong field.
        parcel.writeLong(mimeTecId)
        parcel.writeString(wordEn)
        parcel.writeString(wordCn)
        parcel.writeString(bgUrl)
        parcel.writeString(font)
        // writeBoolean needs API 29 (Q). Below that the flag is written as int 1 or 0, and
        // createFromParcel takes the same branch to read it back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            parcel.writeBoolean(favored)
        } else {
            parcel.writeInt(if (favored) 1 else 0)
        }
        // Sent as epoch milliseconds and turned back into a Date on read.
        parcel.writeLong(favoredTime.time)
    }

    companion object CREATOR: Parcelable.Creator<WidgetMimeTec> {
        override fun createFromParcel(parcel: Parcel): WidgetMimeTec {
            return WidgetMimeTec().apply {
                mimeTecId = parcel.readLong()
                // readString can return null, so each string falls back to empty to keep the
                // @NonNull fields non-null.
                wordEn = parcel.readString() ?: ""
                wordCn = parcel.readString() ?: ""
                bgUrl = parcel.readString() ?: ""
                font = parcel.readString() ?: ""
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    favored = parcel.readBoolean()
                } else {
                    favored = parcel.readInt() != 0
                }
                favoredTime = Date(parcel.readLong())
            }
        }

        /**
         * The creator fills this array, so slots start as null.
         */
        override fun newArray(size: Int): Array<WidgetMimeTec?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Two entries are equal when mimeTecId matches, whatever their words, font or favorite
     * state.
     */
    override fun equals(other: Any?): Boolean {
        val otherMimeTec = other as? WidgetMimeTec ?: return false
        return mimeTecId == otherMimeTec.mimeTecId
    }

    override fun hashCode(): Int {
        // Hashes only mimeTecId, which matches equals, so hash-based sets and maps treat entries
        // with the same id as one.
        return mimeTecId.hashCode()
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // The copy is shallow, so the clone and the original share one favoredTime Date object.
        return super.clone()
    }

}
