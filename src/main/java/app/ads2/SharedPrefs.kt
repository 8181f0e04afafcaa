package app.ads2

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 封装类。
 */
@SuppressLint("ApplySharedPref")
class SharedPrefs(name: String) {
    /**
     * AdjustTracker.appContext must be set before construction, or the lateinit access throws.
     */
    private val prefs: SharedPreferences =
        AdjustTracker.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    companion object {
        val instances = hashMapOf<String, SharedPrefs>()

        // These writers are extensions declared in the companion, so callers need the companion in
        // scope. apply writes to disk asynchronously, while reads see the value at once.
        fun SharedPrefs.putInt(key: String, value: Int) {
            prefs.edit().putInt(key, value).apply()
        }

        fun SharedPrefs.putLong(key: String, value: Long) {
            prefs.edit().putLong(key, value).apply()
        }

        fun SharedPrefs.putString(key: String?, value: String?) {
            prefs.edit().putString(key, value).apply()
        }
    }

    fun getInt(key: String): Int {
        // A missing key reads as 0.
        return prefs.getInt(key, 0)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return prefs.getLong(key, defaultValue)
    }

    fun getString(key: String?, defaultValue: String?): String? {
        return prefs.getString(key, defaultValue)
    }
}
