/*
 * Stores the free-activity settings in an MMKV-backed preference file named mw_free_config,
 * reached through one lazily created shared instance.
 */
package app.obriza

import android.content.Context
import android.content.SharedPreferences
import prefs.AppPreferences

class FreeConfig(context: Context) : AppPreferences() {

    val context: Context

    init {
        this.context = context
    }

    override fun getPreferences(): SharedPreferences =
        getMMKVSharedPreference(context, "mw_free_config")

    companion object {
        var instance: FreeConfig? = null

        // The second null test inside the lock stops two racing threads from both creating an
        // instance. The application context is kept rather than the caller's context.
        fun get(context: Context): FreeConfig? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = FreeConfig(context.applicationContext)
                    }
                }
            }
            return instance
        }
    }
}
