/*
 * Preferences stored in the "work" MMKV-backed store that return the lunch, dinner and off-work
 * times as strings. Each time falls back to a fixed default ("12:00" or "18:00") when its key is
 * unset.
 */
package settings

import android.content.Context
import android.content.SharedPreferences
import prefs.AppPreferences

class WorkPreferences(val context: Context) : AppPreferences() {
    val lunchTimeKey = "k_l_t"
    val dinnerTimeKey = "k_d_t"
    val offTimeKey = "k_o_t"

    override fun getPreferences(): SharedPreferences {
        return getMMKVSharedPreference(this.context, "work")
    }

    fun getDinnerTime(): String {
        return getString(this.dinnerTimeKey, "18:00")
    }

    val lunchTime: String
        get() = getString(this.lunchTimeKey, "12:00")

    fun getOffTime(): String {
        return getString(this.offTimeKey, "18:00")
    }


    companion object {
        var instance: WorkPreferences? = null

        /**
         * Double-checked locking creates one instance per process; the context from the first call
         * is kept and contexts passed later are ignored.
         */
        fun getInstance(context: Context): WorkPreferences? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = WorkPreferences(context)
                    }
                }
            }
            return instance
        }
    }
}
