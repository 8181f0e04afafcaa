/*
 * Counts live activities to spot the first one, reports start and heartbeat events through
 * HookUtils.reportWithCooldown, and forwards resume and pause to Adjust. The companion flags
 * record a start or a resume that happened before AdjustTracker was ready, so other code can act
 * on them later.
 */
package app.ads2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Set only when the first activity appears before AdjustTracker.appReady is true.
         */
        var pendingStartEvent = false
        /**
         * null means no early resume has been seen, and true means a resume happened before Adjust
         * was ready; initAdjust reads it and then sets it to false.
         */
        var pendingAdjustResume: Boolean? = null
    }

    private var activityCount: Int = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Post-increment compares the count from before this activity, so only an activity created
        // while none are alive counts as a start; destroy lowers the count again.
        if (activityCount++ == 0) {
            if (AdjustTracker.appReady) {
                HookUtils.reportWithCooldown("xh_start")
            } else {
                pendingStartEvent = true
            }
        }
        if (AdjustTracker.appReady) {
            HookUtils.reportWithCooldown("xh_heartbeat")
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        val token = AdjustTracker.appToken
        // Only the first early resume is recorded, because once the flag is non-null this branch
        // never writes it again.
        if (!AdjustTracker.adjustReady && pendingAdjustResume == null) {
            pendingAdjustResume = true
        }
        Adjust.onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityStopped(activity: Activity) {
        if (AdjustTracker.appReady) {
            HookUtils.reportWithCooldown("xh_heartbeat")
            EventReporter.scheduleHeartbeat()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activityCount--
    }
}
