/*
 * Provides one process-wide AstronomyPreferences backed by the MMKV shared preferences named
 * "mw_astronomy". Factory creates that instance lazily using double-checked locking. get,
 * getPreferences and factory.getInstance all return the same object. The context passed on the
 * first call is kept for the instance's lifetime, and later contexts are ignored.
 */
package app.astronomy2

import android.content.Context
import android.content.SharedPreferences
import prefs.AppPreferences

class AstronomyPreferences(val context: Context) : AppPreferences() {
    override fun getPreferences(): SharedPreferences =
        getMMKVSharedPreference(
            this.context, "mw_astronomy"
        )

    class Factory() {
        fun getInstance(context: Context): AstronomyPreferences? {
            if (AstronomyPreferences.instance == null) {
                synchronized(this) {
                    // The second null check inside the lock stops two racing threads from both
                    // constructing an instance.
                    if (AstronomyPreferences.instance == null) {
                        AstronomyPreferences.instance = AstronomyPreferences(context)
                    }
                }
            }
            return AstronomyPreferences.instance
        }
    }

    companion object {
        var instance: AstronomyPreferences? = null
        val factory: Factory = Factory()

        fun get(context: Context): AstronomyPreferences? = factory.getInstance(context)

        fun getPreferences(context: Context): AstronomyPreferences? = factory.getInstance(context)
    }
}
