/*
 * Describes one panel entry: what it shows (type), whether it is enabled, and its text content.
 * Each type maps to a preview drawable, a title string and a report label. PanelInfoCreator,
 * exposed as the companion, restores instances from a Parcel and builds random lists of entries.
 * The parcel constructor and writeToParcel must read and write the same fields in the same order.
 */
package com.telnerex.magicwidgets.module.panel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.telnerex.magicwidgets.R
import kotlin.random.Random

@Keep
data class PanelInfo(var type: Int, var enable: Boolean = false, var content: String = "") :
    Parcelable {

    /**
     * Because the companion is named CREATOR, it is the static CREATOR field that Android's
     * Parcelable lookup expects, and the TYPE_* constants also live on it.
     */
    companion object CREATOR : PanelInfoCreator() {
        const val TYPE_DATE = 1 //日期
        const val TYPE_TIME = 2 //时间
        const val TYPE_POWER = 3 //电量

        const val TYPE_MEMORY = 4 //内存

        const val TYPE_WIFI = 5

        const val TYPE_GPRS = 6

        const val TYPE_BLUETOOTH = 7

        const val TYPE_PHONE_MODEL = 8

        const val TYPE_PHONE_EMOJI = 9
        @JvmStatic
        fun randomInfos(count: Int): List<PanelInfo> {
            return CREATOR.createRandomList(count)
        }
    }


    /**
     * Reads type, then the enable byte, then content, in exactly the order writeToParcel writes
     * them. A null string becomes an empty content.
     */
    constructor(parcel: Parcel) : this(parcel.readInt()) {
        enable = parcel.readByte() != 0.toByte()
        content = parcel.readString() ?: ""
    }


    /**
     * A type outside 1–9 gives 0 here and in titleRes, which is not a valid resource id.
     */
    val previewRes: Int
        get() = when (type) {
            TYPE_DATE -> R.drawable.mw_panel_date
            TYPE_TIME -> R.drawable.mw_panel_time
            TYPE_POWER -> R.drawable.mw_panel_power
            TYPE_MEMORY -> R.drawable.mw_panel_memory
            TYPE_WIFI -> R.drawable.mw_panel_wifi
            TYPE_GPRS -> R.drawable.mw_panel_gprs
            TYPE_BLUETOOTH -> R.drawable.mw_panel_bluetooth
            TYPE_PHONE_MODEL -> R.drawable.mw_panel_phone_model
            TYPE_PHONE_EMOJI -> R.drawable.mw_panel_emoji
            else -> 0
        }
    val titleRes: Int
        get() = when (type) {
            TYPE_DATE -> R.string.mw_date
            TYPE_TIME -> R.string.mw_time
            TYPE_POWER ->  R.string.mw_battery_volume
            TYPE_MEMORY -> R.string.mw_mobile_storage_state
            TYPE_WIFI ->R.string.mw_wifi_switch_state
            TYPE_GPRS -> R.string.mw_mobile_network_state
            TYPE_BLUETOOTH ->R.string.mw_bluetooth_switch_state
            TYPE_PHONE_MODEL ->R.string.mw_mobile_model
            TYPE_PHONE_EMOJI ->R.string.mw_emoji
            else -> 0
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeByte(if (enable) 1 else 0)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only battery and memory entries count as VIP. createRandomList never picks these two types.
     */
    val isVipInfo: Boolean get() {
        return type ==TYPE_POWER || type==TYPE_MEMORY
    }


    fun getReportTitle(): String {
        return when (type) {
            TYPE_DATE -> "date"
            TYPE_TIME ->"time"
            TYPE_POWER -> "battery"
            TYPE_MEMORY -> "memory"
            TYPE_WIFI -> "wifi"
            TYPE_GPRS -> "gprs"
            TYPE_BLUETOOTH -> "bluetooth"
            TYPE_PHONE_MODEL -> "mobile_model"
            TYPE_PHONE_EMOJI -> "emoji"
            else -> ""
        }
    }


    open class PanelInfoCreator : Parcelable.Creator<PanelInfo> {
        /**
         * Returns exactly count entries, each with enable false and default content. Any count
         * above six must repeat a type, because only six types can be drawn.
         */
        fun createRandomList(count: Int): ArrayList<PanelInfo> {
            val panelTypes = ArrayList<Int>(count)
            // The pool holds date, time, wifi, gprs, bluetooth and phone model. Power, memory and
            // emoji are left out.
            val randomInts=arrayOf(1,2,5,6,7,8)
            for (i in 0 until count) {
                var type:Int = 0
                // up to seven tries to pick a type that is not taken yet
                for (j in 0..6) {
                    type = randomInts[Random.nextInt(6)]
                    if (!panelTypes.contains(type)) {
                        break
                    }
                }
                panelTypes.add(type)
            }
            return ArrayList<PanelInfo>(panelTypes.map { PanelInfo(it) })
        }

        override fun createFromParcel(parcel: Parcel): PanelInfo {
            return PanelInfo(parcel)
        }

        override fun newArray(size: Int): Array<PanelInfo?> {
            return arrayOfNulls(size)
        }
    }


}
