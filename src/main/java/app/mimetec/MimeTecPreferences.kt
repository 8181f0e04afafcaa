/*
 * Provides a single, lazily created preferences store for the daily-word screens, backed by the
 * storage named NAME.
 */
package app.mimetec

import android.content.Context
import android.content.SharedPreferences
import prefs.AppPreferences

class MimeTecPreferences(private val context: Context) : AppPreferences() {

    override fun getPreferences(): SharedPreferences {
        return getMMKVSharedPreference(context, NAME)
    }

    companion object {

        private const val NAME = "mw_daily_word"

        private var instance: MimeTecPreferences? = null

        /**
         * Uses double-checked creation: the instance keeps the context from the first call, and
         * later calls get that same instance whatever context they pass.
         */
        fun getInstance(context: Context): MimeTecPreferences? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = MimeTecPreferences(context)
                    }
                }
            }
            return instance
        }
    }
}
