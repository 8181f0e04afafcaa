/*
 * Forwards pay-page outcomes to one callback. A successful payment passes NONE at once. When the
 * VIP page finishes, SAVE_SUC_AFTER_THREE_VIDEO is posted through EventBus, but only for a
 * non-premium user, and only when the UNSUB_INCENTIVE slot is enabled and not paused for this
 * activity.
 */
package app.melnetix

import ads.module.AdModuleRegistry
import com.ads.base.AdSlot
import com.telnerex.magicwidgets.main.suit.NorsaBexDetailActivity
import app.jigsaw.LazyFactory
import app.pay.PayCallback
import app.pay.PayHelper
import app.widget.picker.AnalyticsEvent
import app.widget.picker.EventBus

class VipPageListener(
    val onPayResult: (AnalyticsEvent) -> Unit,
    val activity: NorsaBexDetailActivity
) : PayCallback {
    override fun onPaySuccessful() {
        onPayResult.invoke(AnalyticsEvent.NONE)
    }

    override fun onVipPageFinished() {
        if (!PayHelper.isPremium2()) {
            val adSlot = AdSlot.UNSUB_INCENTIVE
            if (LazyFactory.isAdEnabled(activity, adSlot)) {
                if (!AdModuleRegistry.isPaused(activity, adSlot)) {
                    EventBus.post(null) {
                        onPayResult.invoke(
                            AnalyticsEvent.SAVE_SUC_AFTER_THREE_VIDEO
                        )
                    }
                }
            }
        }
    }
}
