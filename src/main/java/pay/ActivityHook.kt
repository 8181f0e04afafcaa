package pay

import app.main.Analytics
import app.pay.PayHelper
import billing.PurchaseRegistry
import com.ads.base.AdRegistry
import com.obrora.pay_gp.ui.SubscribeActivity

/**
 * The app's side of the subscription page: its opening is logged, and when it closes the ad
 * state follows the premium check again (a purchase may just have been made).
 */
class ActivityHook : PurchaseRegistry.ActivityHook {
    override fun onActivityCreated(activity: SubscribeActivity) {
        Analytics.logEvent("vip_page", activity.source)
    }

    override fun onActivityDestroyed(activity: SubscribeActivity) {
        AdRegistry.initialized = PayHelper.isPremium2()
    }
}
