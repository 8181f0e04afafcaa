/*
 * Holds one record identified by recordId, with a label, a count, a permission flag and several
 * dates, and moves it across processes as a Parcelable. Equality and hashing use recordId alone.
 * writeToParcel and RecordCreator must keep the same field order. createdDate is not parcelled, so
 * a restored record gets the time of its own construction.
 */
package app.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class WidgetRecord3 : Parcelable, Cloneable {
    @JvmField var recordId: Long = 0
    @JvmField var count = 0
    @JvmField var isAllowed: Boolean = false
    @JvmField var timestampValue: Long = -1
    @JvmField var label: String = ""
    @JvmField var beginDate: Date = Date(0)
    @JvmField var finishDate: Date = Date(0)
    @JvmField var lastSyncDate: Date = Date(0)
    @JvmField var createdDate: Date = Date()


    override
    fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class. Two records with equal recordId are equal even if
        // their other fields differ.
        if (other == null || other::class.java != this::class.java) return false

        return this.recordId == (other as WidgetRecord3).recordId
    }

    override
    fun hashCode(): Int {
        // Matches equals by hashing only recordId, so records can be used as keys in sets and
        // maps.
        return this.recordId.hashCode()
    }


    override fun describeContents(): Int {
        return 0
    }

    override
    fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.recordId)
        dest.writeLong(this.timestampValue)
        dest.writeString(this.label)
        dest.writeLong(this.beginDate.time)
        dest.writeLong(this.finishDate.time)
        dest.writeLong(this.lastSyncDate.time)
        dest.writeInt(this.count)
        // The writer and the reader choose the boolean or int form with the same SDK check, so
        // both ends on one device always agree.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(this.isAllowed);
        } else {
            dest.writeInt(if (this.isAllowed) 1 else 0);
        }
    }

    class RecordCreator : Parcelable.Creator<WidgetRecord3> {
        override
        fun createFromParcel(parcel: Parcel): WidgetRecord3 {
            val record = WidgetRecord3()
            record.recordId = parcel.readLong()
            record.timestampValue = parcel.readLong()
            // A null label becomes an empty string, which keeps the non-null field type.
            record.label = parcel.readString() ?: ""
            record.beginDate = Date(parcel.readLong())
            record.finishDate = Date(parcel.readLong())
            record.lastSyncDate = Date(parcel.readLong())
            record.count = parcel.readInt()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                record.isAllowed = parcel.readBoolean()
            } else {
                record.isAllowed = parcel.readInt() != 0
            }
            return record
        }

        override
        fun newArray(size: Int): Array<WidgetRecord3?> {
            return arrayOfNulls<WidgetRecord3>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: RecordCreator = RecordCreator()
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Object.clone makes a shallow copy, so the clone shares the Date instances of the
        // original.
        return super.clone()
    }
}
