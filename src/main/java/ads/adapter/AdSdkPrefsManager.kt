package ads.adapter

import android.content.Context
import android.content.SharedPreferences
import prefs.PrefsBase

/**
 * Which ad SDKs each slot's loader chain is built from ("k_ascp_" + slot key, comma-separated
 * AdSdk names), as the ad config sets them.
 */
class AdSdkPrefsManager(context: Context) : PrefsBase() {

    val appContext: Context = context.applicationContext ?: context

    override fun createPrefs(): SharedPreferences {
        return PrefsBase.getSharedPrefs(appContext, "sp_admad_sdk_cof")
    }

    companion object {
        @Volatile
        var instance: AdSdkPrefsManager? = null
    }
}
