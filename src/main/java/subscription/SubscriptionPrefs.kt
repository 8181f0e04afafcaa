/*
 * Wraps the "mw_sub" SharedPreferences file as a process-wide singleton that SubscriptionSaver
 * writes through.
 */
package subscription

import android.content.Context
import android.content.SharedPreferences

class SubscriptionPrefs(context: Context) {
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    val prefs: SharedPreferences = context.getSharedPreferences("mw_sub", 0)

    /**
     * The same file under the name the readers use.
     */
    val preferences: SharedPreferences
        get() = prefs

    fun saveBoolean(key: String, value: Boolean) {
        // apply() returns at once and writes to disk in the background.
        prefs.edit().putBoolean(key, value).apply()
    }

    companion object Factory {
        @JvmField
        var instance: SubscriptionPrefs? = null

        /**
         * The context is used only on the first call; later calls return the existing instance and
         * ignore their context.
         */
        fun getInstance(context: Context): SubscriptionPrefs {
            if (instance == null) {
                synchronized(SubscriptionPrefs::class.java) {
                    if (instance == null) {
                        instance = SubscriptionPrefs(context)
                    }
                }
            }
            return instance!!
        }
    }
}
