/*
 * Parcelable, cloneable model for a text item with an author, a source and a favorite flag.
 * writeToParcel and MimeTecCreator must handle the seven fields in one shared order. equals and
 * hashCode look only at id, so two items with the same id are treated as one even if their content
 * differs.
 */
package app.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class WidgetMimeTec : Parcelable, Cloneable {
    @JvmField var id: Long = 0

    @JvmField var title: String = ""

    @JvmField var content: String = ""

    @JvmField var author: String = ""

    @JvmField var source: String = ""

    @JvmField var favorite: Boolean = false

    @JvmField var date: Date = Date()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(author)
        parcel.writeString(source)
        // Below Q the flag is written as an int, 1 for true and 0 for false, and createFromParcel
        // reads any nonzero int back as true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            parcel.writeBoolean(favorite)
        } else {
            parcel.writeInt(if (favorite) 1 else 0)
        }
        parcel.writeLong(date.time)
    }

    override fun equals(other: Any?): Boolean {
        return other is WidgetMimeTec && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        // The copy is shallow, so its date refers to the same Date object as the original's.
        return super.clone()
    }

    companion object {
        @JvmField
        val CREATOR = MimeTecCreator()
    }

    class MimeTecCreator : Parcelable.Creator<WidgetMimeTec> {
        override fun createFromParcel(parcel: Parcel): WidgetMimeTec {
            val i = WidgetMimeTec()

            // Reads follow the write order exactly: id, title, content, author, source, favorite,
            // then date. Reordering either side shifts every later field.
            i.id = parcel.readLong()
            i.title = parcel.readString() ?: ""
            i.content = parcel.readString() ?: ""
            i.author = parcel.readString() ?: ""
            i.source = parcel.readString() ?: ""

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                i.favorite = parcel.readBoolean()
            } else {
                i.favorite = parcel.readInt() != 0
            }

            i.date = Date(parcel.readLong())

            return i
        }

        /**
         * Returns an array of nulls for the framework to fill when it unparcels arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<WidgetMimeTec?> {
            return arrayOfNulls(size)
        }

    }
}
