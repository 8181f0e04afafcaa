/*
 * Robolectric tests of the ad loading chain. Each test builds a chain for one slot with
 * ChainedAdLoader.buildChain and drives it with loadAd or loadAdInView. It then compares the
 * ordered list of events that the shared load and view callbacks recorded. The AdSdkRule gives
 * each test an activity and ties four slots to ad unit ids. Work the loader posts to the main
 * looper runs only when idle() drains it, so every test idles before it asserts. The last test
 * goes through the SDK initialization to check the order of slot registration and the init
 * listener.
 */
package ads.adapter

import aderror.AdLoadError
import ads.applovin.AdSlotRegistry
import ads.applovin.MultiCallback
import android.os.Looper
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdRegistry
import com.ads.base.AdSlot
import com.ads.base.AdSlotConfig
import com.ads.base.AdViewCallback
import android.widget.FrameLayout
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChainedAdLoaderTest {

    /**
     * Each pair gives the rule a slot and the ad unit id to register for it. ASTRONOMY and
     * DAILY_WORD are not among them and get their units, or none, in their own tests.
     */
    @get:Rule
    val sdk = AdSdkRule(AdSlot.IMAGE_INTERSTITIAL to "unit-interstitial", AdSlot.MAGIC_COINS_VIDEO to "unit-rewarded",
        AdSlot.HOME_CATEGORY to "unit-native", AdSlot.SPLASH_INTERSTITIAL to "unit-splash")
    private val activity get() = sdk.activity
    /**
     * Holds one entry per callback, in call order, for both the load and the view callbacks, so a
     * single list checks the order across the two.
     */
    private val events = ArrayList<String>()

    private val loadCallback = object : AdLoadCallback {
        override fun onLoadError(slot: AdSlot?, errorCode: AdErrorCode) {
            events += "error:${errorCode.name}"
        }

        override fun onLoadStart(slot: AdSlot?) {
            events += "start"
        }

        override fun onAdLoaded(slot: AdSlot?, ad: Any?) {
            events += "loaded"
        }

        override fun onLoadFailed(slot: AdSlot?, loadError: AdLoadError?) {
            events += "failed"
        }
    }

    private val viewCallback = object : AdViewCallback {
        override fun onShowError(slot: AdSlot?, errorCode: AdErrorCode) {
            events += "showError:${errorCode.name}"
        }

        override fun onAdShow(slot: AdSlot?) {
            events += "show"
        }

        override fun onAdComplete(slot: AdSlot?) {
            events += "reward"
        }

        override fun onAdClose(slot: AdSlot?) {
            events += "close"
        }

        override fun onAdClick(slot: AdSlot?) {
            events += "click"
        }
    }

    /**
     * Runs every task queued on the main looper, so callbacks the loader posted have reached
     * events before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun premiumUserGetsNoAd() {
        // With initialized set to true before the chain is built, loadAdInView is expected to stop
        // at one VipUser error, with no start event.
        AdRegistry.initialized = true
        val chain = ChainedAdLoader.buildChain(activity, AdSlot.MAGIC_COINS_VIDEO)
        chain.loadAdInView(null, null, loadCallback, viewCallback)
        idle()
        assertEquals(listOf("error:${AdErrorCode.VipUser.name}"), events)
    }

    /** What loading the slot's ad reports. */
    private fun load(slot: AdSlot): List<String> {
        // events belongs to the test, so the returned list holds everything recorded so far in the
        // test, not only this load.
        ChainedAdLoader.buildChain(activity, slot).loadAd(loadCallback)
        idle()
        return events
    }

    @Test
    fun slotSwitchedOffByTheConfigLoadsNothing() {
        // commit writes the switch synchronously under k_adsw plus the slot key, so the chain
        // built next already reads it as off.
        AdPrefsManager.getInstance(activity).prefs().edit()
            .putBoolean("k_adsw" + AdSlot.IMAGE_INTERSTITIAL.key, false).commit()
        assertEquals(listOf("error:${AdErrorCode.SwitchOff.name}"), load(AdSlot.IMAGE_INTERSTITIAL))
    }

    @Test
    fun slotWithoutAnAdUnitReportsNoSid() {
        assertEquals(listOf("error:${AdErrorCode.NoSid.name}"), load(AdSlot.ASTRONOMY))
    }

    @Test
    fun aNewerLoadSilencesTheOlderOne() {
        val chain = ChainedAdLoader.buildChain(activity, AdSlot.IMAGE_INTERSTITIAL)
        // Both calls come before idle(), so the two loads on the same chain overlap.
        chain.loadAd(loadCallback)
        chain.loadAd(loadCallback)
        idle()
        // Both loads started; only the newer one reports its ad.
        assertEquals(listOf("start", "start", "loaded"), events)
    }

    @Test
    fun nativeAdIsPlacedInItsContainerAndReportsItsClick() {
        val container = FrameLayout(activity)
        val chain = ChainedAdLoader.buildChain(activity, AdSlot.HOME_CATEGORY)
        chain.loadAdInView(null, container, loadCallback, viewCallback)
        idle()
        // loadAdInView is expected to add exactly one view to the container. Clicking that view
        // must then reach the view callback as click, after show.
        assertEquals(1, container.childCount)
        container.getChildAt(0).performClick()
        assertEquals(listOf("start", "loaded", "show", "click"), events)
    }

    @Test
    fun theSlotsAreRegisteredBeforeTheInitListenerIsTold() {
        // a unit of this run only: a run again finds the slot of the run before registered
        val unit = "unit-daily-${System.nanoTime()}"
        // slotConfigs is static, which is why the unit id changes per run. Registration must copy
        // it into AdSlotRegistry before the listener below runs.
        AdRegistry.slotConfigs[AdSlot.DAILY_WORD] = AdSlotConfig(unit)
        var told: String? = null
        val config = AppLovinSdkInitializationConfiguration.builder("key", activity).build()
        // The MultiCallback lambda runs as the init listener and reads the registered slot at that
        // moment. If registration came later, told would be null or an old unit.
        AppLovinSdk.getInstance(activity).initialize(config, MultiCallback { told = AdSlotRegistry.getSlot(AdSlot.DAILY_WORD)?.adUnitId })
        idle()
        assertEquals(unit, told)
    }
}
