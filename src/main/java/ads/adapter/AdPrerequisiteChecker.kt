/*
 * Decides whether an ad slot may load or show by checking premium state, then the slot's stored
 * switch, then its pause window, and returning the first rule that fails as an AdErrorCode.
 */
package ads.adapter

import android.content.Context
import com.ads.base.AdErrorCode
import com.ads.base.AdRegistry
import com.ads.base.AdSlot

/**
 * The slot rules checked before an ad loads or shows.
 */
object AdPrerequisiteChecker {

    /**
     * Returns the first rule that keeps the slot's ad back, or null when it may show: a premium
     * user (unless ads are asked for, as the free dialog does), the slot switched off by the ad
     * config, or the slot still in its pause time after install.
     */
    @JvmStatic
    fun check(context: Context, slot: AdSlot): AdErrorCode? {
        // Before AdRegistry is initialized this rule passes, so premium users are held back only
        // once the registry knows ads are off.
        if (AdRegistry.initialized && !AdRegistry.adsEnabled) {
            return AdErrorCode.VipUser
        }
        val manager = AdPrefsManager.getInstance(context)
        // A slot with no stored switch counts as switched on.
        if (!manager.prefs().getBoolean("k_adsw" + slot.key, true)) {
            return AdErrorCode.SwitchOff
        }
        if (System.currentTimeMillis() < manager.getPauseEndTime(slot)) {
            return AdErrorCode.InProtectTime
        }
        return null
    }
}
