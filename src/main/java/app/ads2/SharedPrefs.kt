/*
 * Wraps one private SharedPreferences file named by the constructor. The file is opened through
 * AdjustTracker's context, so appContext must be set before construction. The static helpers write
 * with apply, and the getters return 0 or the caller's default when a key is missing.
 */
package app.ads2

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 封装类。
 */
@SuppressLint("ApplySharedPref")
class SharedPrefs(name: String) {
    @JvmField
    val prefs: SharedPreferences =
        AdjustTracker.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    companion object {
        val instances = hashMapOf<String, SharedPrefs>()

        // apply writes to disk asynchronously, while reads see the value at once.
        @JvmStatic
        fun putInt2(sp: SharedPrefs, key: String, value: Int) {
            sp.prefs.edit().putInt(key, value).apply()
        }

        @JvmStatic
        fun putLong2(sp: SharedPrefs, key: String, value: Long) {
            sp.prefs.edit().putLong(key, value).apply()
        }

        @JvmStatic
        fun putString2(sp: SharedPrefs, key: String?, value: String?) {
            sp.prefs.edit().putString(key, value).apply()
        }
    }

    /**
     * Returns 0 for a missing key; a key stored with another type makes SharedPreferences throw
     * ClassCastException.
     */
    fun getInt(key: String): Int {
        return prefs.getInt(key, 0)
    }

    /**
     * The caller supplies the default that is returned when the key is absent.
     */
    fun getLong(key: String, defaultValue: Long): Long {
        return prefs.getLong(key, defaultValue)
    }

    /**
     * Returns defaultValue, which may be null, when the key is absent.
     */
    fun getString(key: String?, defaultValue: String?): String? {
        return prefs.getString(key, defaultValue)
    }
}
