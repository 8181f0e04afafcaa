/*
 * Sets up the app at start-up. onAppReady hands three listener objects to ListUtils.register, each
 * under a channel name and key. onAppInit runs after the base class's own onAppInit and makes sure
 * a persisted token exists, then builds the SdkCore configuration from it. It then branches on
 * BooleanConstants.IS_FOREIGN: one branch builds WeChatManager, the other creates the subscription
 * and billing singletons and stores them in PurchaseRegistry. It ends by throttling a discount
 * request with a stored timestamp and copying premium status into AdRegistry.initialized.
 */
package com.telnerex.magicwidgets

import ads.module.AdModuleRegistry
import ads.module.AdPlacement
import ads.pipe.GpAdDataPipeManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.i_2
import net.melsatia.ContextHolder
import app.base.BooleanConstants
import app.base.MagicWidgetPrefs
import base.SdkEventReporter
import app.base.WidgetApplication
import billing.BillingManager
import billing.PurchaseRegistry
import com.ads.base.AdRegistry
import com.ads.base.IAdModuleApiAdapter
import mb.WeChatManager
import app.util.ListUtils
import app.location2.DataPipeListener
import app.location2.LocationDataPipeListener
import discount.DiscountRequest
import app.notify.WidgetNotifyCallback
import pay.ActivityHook
import app.pay.DiscountCallback
import app.pay.LinkHandler
import app.pay.PayHelper
import app.pay.PayLogger
import pay.UserStateListener
import prefs.BasePrefs
import app.dispatch.ListenerRouter
import sdk.SdkConfig
import sdk.SdkCore
import sdk.SdkStarter
import subscription.SubscriptionPrefs
import subscription.SubscriptionSaver
import utils.TokenUtils
import java.util.HashMap

/**
 * Google Play 版本的 Application.
 */
class MagicWidgetsGPApplication : WidgetApplication() {

    override fun onAppReady() {
        register()
    }

    /**
     * Both font data channels get the application context. Only the third registration, which
     * wraps GpAdDataPipeManager in a ListenerRouter, sits inside the try block, so an exception
     * from it does not leave onAppReady.
     */
    private fun register() {
        val context = ContextHolder.getInstance(this).appContext
        ListUtils.register(
            "fontdatachannel-foreign",
            "YOUR_FOREIGN_CHANNEL_APP_KEY",
            DataPipeListener(context.applicationContext)
        )
        ListUtils.register(
            "fontdatachannel-domestic",
            "YOUR_DOMESTIC_CHANNEL_APP_KEY",
            LocationDataPipeListener(context.applicationContext)
        )
        val appEventListener = GpAdDataPipeManager(this)
        try {
            ListUtils.register(
                "YOUR_SDK_APP_KEY",
                "YOUR_SDK_APP_KEY",
                ListenerRouter(appEventListener, 6)
            )
        } catch (e: Exception) {
        }
    }

    override fun onAppInit() {
        super.onAppInit()
        val prefs = MagicWidgetPrefs.getInstance(this)
        // An empty string means no token was saved yet. The generated token is written back under
        // the same key, so later launches reuse it.
        var token = prefs.getString("k_token", "")
        if (token.isEmpty()) {
            token = TokenUtils.generateToken(prefs.context)
            prefs.putString("k_token", token)
        }
        val debugLog: Boolean = BooleanConstants.DEBUG_LOG
        val sdkConfig = SdkConfig(token, debugLog, SdkEventReporter)
        // Both application and config are assigned before the first isEnabled check and before
        // SdkStarter.start runs.
        SdkCore.application = this
        Log.e("bingo", "SdkCore init, " + SdkCore.getVersionName())
        SdkCore.config = sdkConfig
        if (SdkCore.isEnabled()) {
            Thread(i_2(this, 1)).start()
        }
        SdkStarter.start()
        if (SdkCore.isEnabled()) {
            SdkCore.trackEvent("start", null)
        }
        if (!BooleanConstants.IS_FOREIGN) {
            WeChatManager.BUILD.setLinkMain(LinkHandler(this)).setUserStateChangeListener(UserStateListener())
                .build(this, "YOUR_WECHAT_APP_ID")
        } else {
            val mainLooper = Looper.getMainLooper()
            PurchaseRegistry.mainHandler = Handler(mainLooper)
            // Lazily create the subscription singletons
            if (SubscriptionSaver.instance == null) {
                synchronized(SubscriptionSaver::class.java) {
                    if (SubscriptionSaver.instance == null) {
                        if (SubscriptionPrefs.instance == null) {
                            synchronized(SubscriptionPrefs::class.java) {
                                if (SubscriptionPrefs.instance == null) {
                                    SubscriptionPrefs.instance = SubscriptionPrefs(this)
                                }
                            }
                        }
                        SubscriptionSaver.instance = SubscriptionSaver(SubscriptionPrefs.instance!!)
                    }
                }
            }
            PurchaseRegistry.subscriptionSaver = SubscriptionSaver.instance!!
            if (BillingManager.instance == null) {
                synchronized(BillingManager::class.java) {
                    if (BillingManager.instance == null) {
                        BillingManager.instance = BillingManager(this)
                    }
                }
            }
            val billingManager = BillingManager.instance!!
            PurchaseRegistry.billingClient = billingManager
            // The billing manager is marked not ready on every init, whether it was just created
            // or already existed.
            billingManager.billingReady.value = false
            PurchaseRegistry.launcher = PayLogger()
            PurchaseRegistry.activityHook = ActivityHook()
        }
        // The 0L default lets the first launch pass the check. The new time is stored before the
        // request starts, so the next request waits at least 42900000 ms whatever this one's
        // outcome. putLong takes the value first and the key second.
        val lastRequestTime = MagicWidgetPrefs.getInstance(WidgetApplication.instance).getLong("k_l_s_d_s_t", 0L)
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastRequestTime >= 42900000L) {
            val basePrefs: BasePrefs = MagicWidgetPrefs.getInstance(WidgetApplication.instance)
            basePrefs.putLong(currentTimeMillis, "k_l_s_d_s_t")
            DiscountRequest(DiscountCallback()).request()
        }
        val isPremium = PayHelper.isPremium()
        val adapters: HashMap<AdPlacement, IAdModuleApiAdapter> = AdModuleRegistry.adapters
        // The ad registry's initialized flag mirrors the premium state at start-up.
        AdRegistry.initialized = isPremium
    }
}
