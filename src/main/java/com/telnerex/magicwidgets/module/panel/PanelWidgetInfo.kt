/*
 * Holds up to four panel entries, one per widget slot, and carries them across a Parcel. The
 * parcel format is, for each slot in order, an int flag followed by the entry only when the flag
 * is 1. The constructor and writeToParcel must keep that order. The companion doubles as the
 * Parcelable creator and as the entry point for building a randomly filled instance.
 */
package com.telnerex.magicwidgets.module.panel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PanelWidgetInfo(
    var firstInfo: PanelInfo? = null,
    var secondInfo: PanelInfo? = null,
    var thirdInfo: PanelInfo? = null,
    var fourInfo: PanelInfo? = null,
) : Parcelable {
    companion object CREATOR : PanelWidgetInfoCreator(){
        @JvmStatic
        fun createByRandom(count: Int): PanelWidgetInfo {
            return CREATOR.createRandom(count)
        }
    }

    /**
     * Reads four flag/entry pairs in slot order. A flag of 0 leaves that slot null, and no entry
     * follows it in the parcel.
     */
    constructor(parcel: Parcel) : this() {
        if (parcel.readInt() > 0) {
            // The entry is unmarshalled with the class loader of PanelInfo's companion class.
            firstInfo = parcel.readParcelable(PanelInfo.CREATOR::class.java.classLoader)
        }
        if (parcel.readInt() > 0) {
            secondInfo = parcel.readParcelable(PanelInfo.CREATOR::class.java.classLoader)
        }
        if (parcel.readInt() > 0) {
            thirdInfo = parcel.readParcelable(PanelInfo.CREATOR::class.java.classLoader)
        }
        if (parcel.readInt() > 0) {
            fourInfo = parcel.readParcelable(PanelInfo.CREATOR::class.java.classLoader)
        }

    }

    /**
     * Writes a 1 before a present entry and a lone 0 for an empty slot. Example: with first and
     * third slots set, the parcel holds 1, entry, 0, 1, entry, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (firstInfo != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(firstInfo, flags)
        } else {
            parcel.writeInt(0)
        }
        if (secondInfo != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(secondInfo, flags)
        } else {
            parcel.writeInt(0)
        }
        if (thirdInfo != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(thirdInfo, flags)
        } else {
            parcel.writeInt(0)
        }
        if (fourInfo != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(fourInfo, flags)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }


    open class PanelWidgetInfoCreator : Parcelable.Creator<PanelWidgetInfo> {

        override fun createFromParcel(parcel: Parcel): PanelWidgetInfo {
            return PanelWidgetInfo(parcel)
        }

        override fun newArray(size: Int): Array<PanelWidgetInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * A count of 0 leaves all four slots null. Counts 1 to 3 fill that many slots from the
         * first slot on. Every other value, including negatives and values above four, fills all
         * four slots. Example: count 5 or -1 takes the else branch and requests four entries.
         */
        fun createRandom(count: Int): PanelWidgetInfo {
            val widgetInfo = PanelWidgetInfo()
            if (count == 0) {
                return widgetInfo
            }
            when (count) {

                1 -> {
                    val infos = PanelInfo.createRandomList(1)
                    if (infos.isNotEmpty()) {
                        widgetInfo.firstInfo = infos[0]
                    }
                }
                2 -> {
                    val infos = PanelInfo.createRandomList(2)
                    if (infos.isNotEmpty()) {
                        widgetInfo.firstInfo = infos[0]
                    }
                    if (infos.size > 1) {
                        widgetInfo.secondInfo = infos[1]
                    }
                }
                3 -> {
                    val infos = PanelInfo.createRandomList(3)
                    if (infos.isNotEmpty()) {
                        widgetInfo.firstInfo = infos[0]
                    }
                    if (infos.size > 1) {
                        widgetInfo.secondInfo = infos[1]
                    }
                    if (infos.size > 2) {
                        widgetInfo.thirdInfo = infos[2]
                    }
                }

                else -> {
                    // Four entries from a pool of six types. Duplicates can still occur, because
                    // createRandomList stops retrying after seven draws.
                    val infos = PanelInfo.createRandomList(4)
                    if (infos.isNotEmpty()) {
                        widgetInfo.firstInfo = infos[0]
                    }
                    if (infos.size > 1) {
                        widgetInfo.secondInfo = infos[1]
                    }
                    if (infos.size > 2) {
                        widgetInfo.thirdInfo = infos[2]
                    }
                    if (infos.size > 3) {
                        widgetInfo.fourInfo = infos[3]
                    }
                }
            }
            return widgetInfo
        }
    }

}
