/*
 * Keeps each ad slot's SDK list in the "sp_admad_sdk_cof" preferences file, which PrefsBase opens
 * through createPrefs. register writes one slot's list, and the companion holds a shared instance
 * whose assignment all threads see.
 */
package ads.adapter

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.ads.base.AdSlot
import org.json.JSONObject
import prefs.PrefsBase

/**
 * Which ad SDKs each slot's loader chain is built from ("k_ascp_" + slot key, comma-separated
 * AdSdk names), as the ad config sets them.
 */
class AdSdkPrefsManager(context: Context) : PrefsBase() {

    /**
     * The application context is kept so the manager does not hold an Activity; the given context
     * is used only when it reports none.
     */
    val appContext: Context = context.applicationContext ?: context

    override fun createPrefs(): SharedPreferences {
        return PrefsBase.getSharedPrefs(appContext, "sp_admad_sdk_cof")
    }

    /**
     * Stores the slot's SDK list from its ad config ("sdks", comma-separated AdSdk names); a
     * config without one keeps the stored list.
     */
    fun register(slot: AdSlot, config: JSONObject) {
        val sdks = config.optString("sdks")
        if (!TextUtils.isEmpty(sdks)) {
            prefs().edit().putString("k_ascp_" + slot.key, sdks).apply()
        }
    }

    companion object {
        @Volatile
        var instance: AdSdkPrefsManager? = null
    }
}
