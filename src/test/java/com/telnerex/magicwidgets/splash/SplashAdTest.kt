/*
 * Each test builds SplashActivity under Robolectric, runs the main looper for five seconds of
 * virtual time, and then checks the splash ad view's visibility and that SubscribeActivity is the
 * next activity started. The AdPlatformRule and LoggedEvents rules wrap every test. The recorded
 * events are read as maps and searched for a request_splash_ad key. State that a test changes,
 * such as the ad preferences or the adapter registry, is set before startSplash runs.
 */
package com.telnerex.magicwidgets.splash

import ads.adapter.AdPlatformRule
import ads.adapter.AdPrefsManager
import ads.module.AdModuleRegistry
import ads.module.AdPlacement
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.base.WidgetApplication
import app.main.LoggedEvents
import app.net.LocalServer
import com.ads.base.AdSlot
import com.obrora.pay_gp.ui.SubscribeActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The splash ad (AdSlot.SPLASH_INTERSTITIAL) through the AppLovin stand-in, then the VIP page. */
@RunWith(RobolectricTestRunner::class)
class SplashAdTest {

    /**
     * The ad platform rule, also used directly to start the ad SDK again after the splash has
     * finished.
     */
    @get:Rule
    val ads = AdPlatformRule()

    /**
     * Collects the events logged during the test, so a test can check that a given event never
     * fired.
     */
    @get:Rule
    val events = LoggedEvents()

    /**
     * Touches LocalServer.server before the activity is built, then runs main-looper tasks due
     * within five virtual seconds, which covers the splash timeout.
     */
    private fun startSplash(): SplashActivity {
        LocalServer.server
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return splash
    }

    @Test
    fun theSplashAdIsShownAndItsCloseOpensTheVipPage() {
        val splash = startSplash()
        assertEquals(View.VISIBLE, splash.splashAdView.visibility)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(SubscribeActivity::class.java.name, next.component!!.className)
        assertEquals("splash", next.getStringExtra("source"))
    }

    @Test
    fun inItsPauseTimeNoAdIsShownAndTheVipPageOpensAfterTheTimeout() {
        // The served ad configuration (no pause) is taken first, as on an earlier launch; the pause is set after it.
        LocalServer.server
        // Registering the app components loads the served ad configuration, and the wait below
        // holds until its preference flag is stored.
        ApplicationProvider.getApplicationContext<WidgetApplication>().registerAppComponents()
        val prefs = AdPrefsManager.getInstance(ApplicationProvider.getApplicationContext<Context>()).prefs()
        LocalServer.idleUntil { prefs.getBoolean("k_addpiofree_activity", false) }
        // Puts the slot's pause end one hour (3,600,000 ms) past now. It is written only after the
        // served configuration is stored, and commit() writes it synchronously, before the splash
        // reads it.
        prefs.edit().putLong("k_adpte" + AdSlot.SPLASH_INTERSTITIAL.key, System.currentTimeMillis() + 3_600_000L).commit()
        val splash = startSplash()
        assertEquals(View.GONE, splash.splashAdView.visibility)
        assertEquals(SubscribeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun withNoAdapterTheVipPageOpensAfterTheTimeoutAndTheRetriesStopAtFinish() {
        // Removing the AD_GP adapter leaves the splash with nothing to load. The !! fails the test
        // if none was registered, and the finally block puts it back for other tests.
        val adapter = AdModuleRegistry.adapters.remove(AdPlacement.AD_GP)!!
        try {
            val splash = startSplash()
            assertEquals(SubscribeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
            splash.finish()
            // Restores the adapter and starts the SDK after finish(), so any retry still pending
            // would now find an adapter and log request_splash_ad.
            AdModuleRegistry.adapters[AdPlacement.AD_GP] = adapter
            ads.initSdk(splash)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            assertTrue(events.none { it.containsKey("request_splash_ad") })
        } finally {
            AdModuleRegistry.adapters[AdPlacement.AD_GP] = adapter
        }
    }
}
