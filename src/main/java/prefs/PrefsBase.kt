package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * A preferences file that a subclass names; it is opened on first use.
 */
abstract class PrefsBase {
    private var sharedPreferences: SharedPreferences? = null

    abstract fun createPrefs(): SharedPreferences

    @Synchronized
    fun prefs(): SharedPreferences {
        return sharedPreferences ?: createPrefs().also { sharedPreferences = it }
    }

    companion object {
        @JvmStatic
        fun getSharedPrefs(context: Context, name: String): SharedPreferences {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }
}
