/*
 * Runs the SDK start in a fixed order: copy the token, mark the app ready, set the retry task,
 * flush a parked start event, fetch the referrer or the init config, schedule the heartbeat, and
 * finally run onReady.
 */
package sdk

import app.ads2.ActivityLifecycleTracker
import app.ads2.AdjustTracker
import app.ads2.ConfigStore
import app.ads2.EventReporter
import app.ads2.HookUtils
import app.ads2.InitConfigManager
import app.ads2.RenderCallback

/**
 * Starts the attribution and event reporting of app.ads2, once AdjustTracker has the application
 * (appContext) and its config (remoteConfig).
 */
object SdkStarter {

    @JvmStatic
    fun start() {
        // remoteConfig must already be set, normally through SdkCore.config, before start is
        // called.
        val config = AdjustTracker.remoteConfig
        AdjustTracker.appToken = config.token
        AdjustTracker.appReady = true
        // startReferrerConnection runs this task once the referrer is in, or given up on.
        InitConfigManager.retryTask = RenderCallback(0)
        // A start seen before the app was ready was parked by the lifecycle tracker.
        if (ActivityLifecycleTracker.pendingStartEvent) {
            ActivityLifecycleTracker.pendingStartEvent = false
            HookUtils.reportWithCooldown("xh_start")
        }
        // The init config is asked for with the install referrer, so the referrer is fetched
        // first when none is stored yet.
        val store = ConfigStore.store
        // A referrer counts as stored when either "kir" or "kirfr" holds a non-empty value.
        if (store.getString("kir", "").isNullOrEmpty() && store.getString("kirfr", "").isNullOrEmpty()) {
            InitConfigManager.startReferrerConnection()
        } else {
            InitConfigManager.retryInitConfig(false)
        }
        // Events stored before this start are sent with the next heartbeat.
        EventReporter.scheduleHeartbeat()
        // onReady runs last, after the heartbeat has been scheduled.
        config.onReady?.invoke()
    }
}
