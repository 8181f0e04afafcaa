/*
 * Reacts to just one incentive ad event. When the ad is closed, it passes SAVE_SUC_AFTER_ONE_VIDEO
 * to the dismiss callback after 300 ms, through DispatchRunnable kind 0; every other event is
 * ignored.
 */
package app.melnetix

import executor.TaskExecutor
import app.ads3.IncentiveAdPresenter
import app.widget.picker.AnalyticsEvent

class SuitAdCallback(val onDismiss: (AnalyticsEvent) -> Unit) : IncentiveAdPresenter.IncentiveAdCallback {
    override fun onFinish() {
    }

    override fun onRewardEarned(source: String) {
    }

    override fun onStart() {
    }

    override fun onAdShowed() {
    }

    override fun onAdClosed() {
        TaskExecutor.postDelayed(DispatchRunnable(onDismiss, 0), 300L)
    }
}
