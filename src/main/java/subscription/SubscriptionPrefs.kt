package subscription

import android.content.Context
import android.content.SharedPreferences

internal class SubscriptionPrefs private constructor(context: Context) {
    /**
     * Stored in the "mw_sub" file; mode 0 is MODE_PRIVATE.
     */
    val prefs: SharedPreferences = context.getSharedPreferences("mw_sub", 0)

    fun saveBoolean(key: String, value: Boolean) {
        // apply() writes to disk in the background, but the new value is readable at once.
        prefs.edit().putBoolean(key, value).apply()
    }

    companion object Factory {
        private var instance: SubscriptionPrefs? = null

        /**
         * Created once, so the context from the first call is the one kept.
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
