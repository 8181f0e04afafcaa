/*
 * Parcelable, cloneable model for an astronomy widget entry. writeToParcel and AstronomyCreator
 * handle the same five fields in the same order. Identity is the id alone, so equals and hashCode
 * ignore title, subtitle, enabled and date.
 */
package app.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class WidgetAstronomy : Parcelable, Cloneable {
    @JvmField var id: Long = 0

    @JvmField var title: String = ""

    @JvmField var subtitle: String = ""

    @JvmField var enabled: Boolean = false

    @JvmField var date: Date = Date()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        // createFromParcel branches on the same SDK check, so each parcel is read back with the
        // encoding it was written with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            parcel.writeBoolean(enabled)
        } else {
            parcel.writeInt(if (enabled) 1 else 0)
        }
        parcel.writeLong(date.time)
    }

    override fun equals(other: Any?): Boolean {
        return other is WidgetAstronomy && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        // Object.clone copies fields shallowly, so the clone and the original share one Date
        // instance.
        return super.clone()
    }

    companion object {
        @JvmField
        val CREATOR = AstronomyCreator()
    }

    class AstronomyCreator : Parcelable.Creator<WidgetAstronomy> {
        override fun createFromParcel(parcel: Parcel): WidgetAstronomy {
            val a = WidgetAstronomy()

            a.id = parcel.readLong()
            // A null string in the parcel becomes an empty string, so the non-null fields stay
            // non-null.
            a.title = parcel.readString() ?: ""
            a.subtitle = parcel.readString() ?: ""
            a.enabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                parcel.readBoolean()
            } else {
                parcel.readInt() != 0
            }
            a.date = Date(parcel.readLong())

            return a
        }

        override fun newArray(size: Int): Array<WidgetAstronomy?> {
            return arrayOfNulls(size)
        }
    }

}
