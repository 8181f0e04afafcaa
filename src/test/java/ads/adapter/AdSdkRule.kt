/*
 * JUnit rules that put the shared ad state into a known form around each test. AdSdkRule builds a
 * Robolectric FragmentActivity and fills AdRegistry.slotConfigs with the given slot-to-unit pairs.
 * It resets the initialized and adsEnabled flags and runs the AppLovin initialisation, idling the
 * main looper so its callback has run before the test body. AdPlatformRule lets a test register
 * units one at a time with unit and then start the AD_GP adapter's SDK with initSdk, in that
 * order. Both rules clear the static state they touched afterwards.
 */
package ads.adapter

import ads.applovin.MultiCallback
import ads.module.AdModuleRegistry
import ads.module.AdPlacement
import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.ads.base.AdRegistry
import com.ads.base.AdSlot
import com.ads.base.AdSlotConfig
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import common.AppState
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** An activity and the AppLovin stand-in started with the slots' units (a user who is not premium); the ad prefs are let go after. */
class AdSdkRule(private vararg val units: Pair<AdSlot, String>) : ExternalResource() {
    lateinit var activity: FragmentActivity

    override fun before() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // slotConfigs is static, so it is cleared first; otherwise units left by a previous test
        // would remain.
        AdRegistry.slotConfigs.clear()
        units.forEach { (slot, unit) -> AdRegistry.slotConfigs[slot] = AdSlotConfig(unit) }
        // The flag starts false. Tests that expect the VipUser outcome set it to true themselves.
        AdRegistry.initialized = false
        AdRegistry.adsEnabled = false
        // The SDK registers the slots' units with the app once it is initialised.
        val config = AppLovinSdkInitializationConfiguration.builder("key", activity).build()
        AppLovinSdk.getInstance(activity).initialize(config, MultiCallback(null))
        // This runs the initialisation callback now, so the units are registered before the test
        // starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    override fun after() {
        AdRegistry.initialized = false
        // Nulling the singletons makes the next test build its pref managers afresh.
        AdPrefsManager.instance = null
        AdSdkPrefsManager.instance = null
    }
}

/** The ad platform as the splash sets it up (SplashActivity.initAppAndNavigate): [unit], then [initSdk]; let go after the test. */
class AdPlatformRule : ExternalResource() {
    fun unit(slot: AdSlot, unit: String) {
        AppState.adPlatform = AdPlacement.AD_GP
        AdRegistry.slotConfigs[slot] = AdSlotConfig(unit)
    }

    fun initSdk(activity: Activity) {
        // The !! fails the test at once if no adapter is registered for AD_GP.
        AdModuleRegistry.getAdapter(AdPlacement.AD_GP)!!.initSdk(activity)
        shadowOf(Looper.getMainLooper()).idle()
    }

    override fun after() {
        AdPrefsManager.instance = null
        AppState.adPlatform = null
        AdRegistry.slotConfigs.clear()
    }
}
