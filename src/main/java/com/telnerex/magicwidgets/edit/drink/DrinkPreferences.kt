/*
 * Key-value store for the drink feature, backed by the preferences named mw_drink_config and
 * shared through one lazily created instance. It holds today's drink records as a string set and
 * the three most recent category-and-amount choices as JSON. It also holds reminder settings:
 * wake-up time and interval in minutes, plus the next reminder time in millis. RecordSaveListener
 * writes records and the last-record time, and resetIfExpired clears the records once that time
 * falls before today. getNextDrinkTime and scheduleNextReminder feed the reminder scheduler.
 */
package com.telnerex.magicwidgets.edit.drink

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import logging.Logger
import app.drink.DrinkType
import prefs.AppPreferences
import analytics2.DateAndZipUtils
import java.util.Calendar
import java.util.Date

class DrinkPreferences(private val context: Context) : AppPreferences() {
    private object SaveItemListType : TypeToken<List<AddSelectDialog.SaveDrinkItem>>()

    class DrinkPreferencesProvider {
        /**
         * The single instance keeps the first caller's context; contexts passed later are ignored.
         */
        fun getInstance(context: Context): DrinkPreferences? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = DrinkPreferences(context)
                    }
                }
            }
            return instance
        }
    }

    override fun getPreferences(): SharedPreferences {
        return getMMKVSharedPreference(context, "mw_drink_config")
    }

    fun addRecord(value: String) {
        val fallback = HashSet<String>()
        val records = preferences().getStringSet("k_d_t_r", fallback)!!
        records.add(value)
        preferences().edit().putStringSet("k_d_t_r", records).apply()
    }

    /**
     * Returns true and drops all records when the last-record time under k_d_r_t is before the
     * start of today. A missing time reads as 0 and so always counts as expired.
     */
    fun resetIfExpired(): Boolean {
        val storedTime = getLong("k_d_r_t", 0L)
        val startOfDay = DateAndZipUtils.getStartOfDay(Date()).time
        val expired = storedTime < startOfDay
        if (expired) {
            preferences().edit().remove("k_d_t_r").apply()
        }
        return expired
    }

    /**
     * Copies the stored set into a new list, logging each entry; the order follows the set's
     * iteration and is not guaranteed.
     */
    fun getRecords(): ArrayList<String> {
        val fallback = HashSet<String>()
        val rawRecords = preferences().getStringSet("k_d_t_r", fallback)!!
        return rawRecords.map { value ->
            Logger.e("g", "get drink list : $value")
            value
        }.toCollection(ArrayList(rawRecords.size))
    }

    fun getIntervalMinutes(): Int {
        return getInt("k_d_i", 120)
    }

    /**
     * Starts from the stored next time, or from today's wake-up time when the stored time is not
     * today. It then steps forward by the interval until the time is not in the past. With wake-up
     * 420 (7:00), interval 120 and the clock at 10:30, it goes 7:00, 9:00, 11:00 and returns
     * 11:00.
     */
    fun getNextDrinkTime(): Long {
        var scheduledAt = getLong("k_d_n_c_d_t", 0L)
        if (!DateAndZipUtils.isSameDay(scheduledAt)) {
            val wakeUpTime = getWakeUpTime()
            val hourOfDay = wakeUpTime / 60
            val minuteOfHour = wakeUpTime % 60
            scheduledAt = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, hourOfDay)
                set(Calendar.MINUTE, minuteOfHour)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
        }

        while (scheduledAt < System.currentTimeMillis()) {
            scheduledAt += (getIntervalMinutes() * 60 * 1000).toLong()
        }
        return scheduledAt
    }

    /**
     * Malformed JSON yields an empty list instead of an exception.
     */
    fun getSavedItems(): List<AddSelectDialog.SaveDrinkItem> {
        val json = getString("k_d_s_c", "[]")
        return try {
            Gson().fromJson<List<AddSelectDialog.SaveDrinkItem>>(json, SaveItemListType.type)
        } catch (ex: Exception) {
            ArrayList()
        }
    }

    fun getWakeUpTime(): Int {
        return getInt("k_d_w_u_t", 420)
    }

    /**
     * Keeps at most three recent items, newest first, without repeating a category. Stored [Tea,
     * Water, Coffee] plus Water gives [Water, Tea, Coffee], while [Tea, Milk, Coffee] plus Water
     * gives [Water, Tea, Milk].
     */
    fun saveRecord(category: DrinkType, position: Int) {
        val stored = getSavedItems()
        val newItem = AddSelectDialog.SaveDrinkItem(category, position)
        val merged = ArrayList<AddSelectDialog.SaveDrinkItem>()
        merged.add(newItem)
        var i = 0
        while (i < 3 && merged.size < 3 && i < stored.size) {
            val current = stored[i]
            if (current.category.id != category.id) {
                merged.add(current)
            }
            i++
        }
        putString("k_d_s_c", Gson().toJson(merged))
    }

    fun scheduleNextReminder() {
        val intervalMs = (getIntervalMinutes() * 60 * 1000).toLong()
        // putLong takes the value first and the key second; this is the key getNextDrinkTime
        // reads.
        putLong(System.currentTimeMillis() + intervalMs, "k_d_n_c_d_t")
    }

    companion object {
        private var instance: DrinkPreferences? = null
        @JvmField
        val factory = DrinkPreferencesProvider()

        /** The drink preferences of the app (MWReceiver's name for factory.getInstance). */
        @JvmStatic
        fun getPreferences(context: Context): DrinkPreferences? = factory.getInstance(context)

        /** The same, under the name suits' JalteRioView / JalteRioProvider use. */
        @JvmStatic
        fun getInstance(context: Context): DrinkPreferences? = factory.getInstance(context)
    }
}
