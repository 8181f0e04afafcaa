/*
 * Keeps, for each category code, the time its data was last fetched in the preference store
 * "mw_today_config", and reports whether that time is on the current day. One lazily created
 * instance is shared, and isFresh reads through it.
 */
package app.history

import analytics2.DateAndZipUtils
import android.content.Context
import android.content.SharedPreferences
import prefs.AppPreferences

class TodayConfigStore(val context: Context) : AppPreferences() {

    override fun getPreferences(): SharedPreferences {
        return AppPreferences.getMMKVSharedPreference(context, "mw_today_config")
    }

    val keyPrefix = "k_h_s_d_"
    companion object {
        private var instance: TodayConfigStore? = null

        /**
         * The first context passed creates the instance for the whole process; contexts passed
         * later are ignored.
         */
        fun getInstance(context: Context): TodayConfigStore? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = TodayConfigStore(context)
                    }
                }
            }
            return instance
        }
    }

    fun isFresh(code: String): Boolean {
        val store = getInstance(context)
        // The key is keyPrefix plus the code, the same key TodayInHistoryRepository writes after a
        // successful fetch. 0L is read when no fetch has been recorded.
        val loadTimeStamp = store?.getLong(store.keyPrefix + code, 0L)
        return loadTimeStamp != null && DateAndZipUtils.isSameDay(loadTimeStamp)
    }

}
