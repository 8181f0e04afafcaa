/*
 * Fills AdSlotRegistry when AppLovin initialization completes; until then each getSlot lookup
 * returns null and show() reports NoSid.
 */
package ads.applovin

import com.ads.base.AdInitListener
import com.ads.base.AdSlot
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration

/** Notifies the init listener and registers the AppLovin slot of each placement once the SDK is ready. */
class MultiCallback(private val listener: AdInitListener?) : AppLovinSdk.SdkInitializationListener {

    /**
     * The listener is told last, so a show() called from onInitialized finds its slot registered.
     */
    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        // Each call looks up the slot's unit id in AdRegistry.slotConfigs and skips slots that
        // have none; a repeated call replaces the entry.
        AdSlotRegistry.registerSlot(AdSlot.SPLASH_INTERSTITIAL, "Splash")
        // Several slots share one placement name, such as HOME_HOT and HOME_CATEGORY; the map is
        // keyed by slot, so each keeps its own entry and unit id.
        AdSlotRegistry.registerSlot(AdSlot.HOME_HOT, "Homepage Native")
        AdSlotRegistry.registerSlot(AdSlot.HOME_CATEGORY, "Homepage Native")
        AdSlotRegistry.registerSlot(AdSlot.ONLINE_IMG1, "Online picture")
        AdSlotRegistry.registerSlot(AdSlot.ONLINE_IMG2, "Online picture")
        AdSlotRegistry.registerSlot(AdSlot.ONLINE_IMG3, "Online picture")
        AdSlotRegistry.registerSlot(AdSlot.HOME_DIALOG, "Pop up window")
        // Placement names show up in the listeners' and slots' log lines, so slots that share a
        // name are told apart there only by unit id.
        AdSlotRegistry.registerSlot(AdSlot.DAILY_WORD, "Fullscreen")
        AdSlotRegistry.registerSlot(AdSlot.IMAGE_INTERSTITIAL, "Fullscreen")
        AdSlotRegistry.registerSlot(AdSlot.ASTRONOMY, "Fullscreen")
        AdSlotRegistry.registerSlot(AdSlot.MAGIC_COINS_VIDEO, "Coins rewarded")
        AdSlotRegistry.registerSlot(AdSlot.MATERIAL_INCENTIVE, "Material rewarded")
        AdSlotRegistry.registerSlot(AdSlot.PREVIEW_INCENTIVE, "Preview pop-ups")
        AdSlotRegistry.registerSlot(AdSlot.FREE_IMAGE_INCENTIVE, "Picture pop-ups")
        AdSlotRegistry.registerSlot(AdSlot.UNSUB_INCENTIVE, "Not subscribed pop-ups")
        AdSlotRegistry.registerSlot(AdSlot.USE_WALLPAPER_INCENTIVE, "use wallpaper")
        AdSlotRegistry.registerSlot(AdSlot.USE_SUIT_INCENTIVE, "widget set")
        AdSlotRegistry.registerSlot(AdSlot.FREE_ACTIVITY_INCENTIVE, "free activity")
        listener?.onInitialized()
    }
}
