package ads.adapter

import ads.applovin.MultiCallback
import aderror.AdLoadError
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.ads.base.AdErrorCode
import com.ads.base.AdLoadCallback
import com.ads.base.AdRegistry
import com.ads.base.AdSlot
import com.ads.base.AdSlotConfig
import com.ads.base.AdViewCallback
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import org.junit.After
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChainedAdLoaderTest {

    private lateinit var activity: FragmentActivity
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

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AdRegistry.slotConfigs.clear()
        AdRegistry.slotConfigs[AdSlot.IMAGE_INTERSTITIAL] = AdSlotConfig("unit-interstitial")
        AdRegistry.slotConfigs[AdSlot.MAGIC_COINS_VIDEO] = AdSlotConfig("unit-rewarded")
        AdRegistry.slotConfigs[AdSlot.HOME_CATEGORY] = AdSlotConfig("unit-native")
        AdRegistry.slotConfigs[AdSlot.SPLASH_INTERSTITIAL] = AdSlotConfig("unit-splash")
        AdRegistry.initialized = false
        AdRegistry.adsEnabled = false
        // The SDK registers the slots' units with the app once it is initialised.
        val config = AppLovinSdkInitializationConfiguration.builder("key", activity).build()
        AppLovinSdk.getInstance(activity).initialize(config, MultiCallback(null))
        idle()
    }

    @After
    fun tearDown() {
        AdRegistry.initialized = false
        AdPrefsManager.instance = null
        AdSdkPrefsManager.instance = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun premiumUserGetsNoAd() {
        AdRegistry.initialized = true
        val chain = ChainedAdLoader.buildChain(activity, AdSlot.MAGIC_COINS_VIDEO)
        chain.loadAdInView(null, null, loadCallback, viewCallback)
        idle()
        assertEquals(listOf("error:${AdErrorCode.VipUser.name}"), events)
    }

    @Test
    fun slotSwitchedOffByTheConfigLoadsNothing() {
        AdPrefsManager.getInstance(activity).prefs().edit()
            .putBoolean("k_adsw" + AdSlot.IMAGE_INTERSTITIAL.key, false).commit()
        val chain = ChainedAdLoader.buildChain(activity, AdSlot.IMAGE_INTERSTITIAL)
        chain.loadAd(loadCallback)
        idle()
        assertEquals(listOf("error:${AdErrorCode.SwitchOff.name}"), events)
    }

    @Test
    fun slotWithoutAnAdUnitReportsNoSid() {
        val chain = ChainedAdLoader.buildChain(activity, AdSlot.ASTRONOMY)
        chain.loadAd(loadCallback)
        idle()
        assertEquals(listOf("error:${AdErrorCode.NoSid.name}"), events)
    }

    @Test
    fun aNewerLoadSilencesTheOlderOne() {
        val chain = ChainedAdLoader.buildChain(activity, AdSlot.IMAGE_INTERSTITIAL)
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
        assertEquals(1, container.childCount)
        container.getChildAt(0).performClick()
        assertEquals(listOf("start", "loaded", "show", "click"), events)
    }
}
