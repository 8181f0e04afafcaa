package app.melnetix

import android.Manifest
import android.view.ViewGroup
import ads.module.AdModuleRegistry
import app.ads3.IncentiveAdPresenter
import app.pay.PayHelper
import com.ads.base.AdSlot
import app.astronomy2.MultiCallback
import app.util3.PermissionUtils
import app.util3.PermissionRequester
import app.widget.picker.AnalyticsEvent
import app.widget.picker.EventBus
import com.telnerex.magicwidgets.main.suit.NorsaBexDetailActivity

class SuitPermissionAction(val activity: NorsaBexDetailActivity) : (AnalyticsEvent) -> Unit {

    override fun invoke(analyticsEvent: AnalyticsEvent) {
        val permissions = arrayOf(Manifest.permission.SET_WALLPAPER)
        // The suit is applied and the event posted only when SET_WALLPAPER is already granted.
        // Otherwise the result goes through MultiCallback.
        if(PermissionUtils.hasPermissions(activity, *permissions)){
            NorsaBexDetailActivity.useMelneTix(activity)
            EventBus.post(analyticsEvent)
        } else{
            PermissionRequester.request(activity, MultiCallback(3, activity, analyticsEvent), true, true, *permissions)
        }
    }

    /**
     * The use button, with the same test that chose its label: a premium user, a suit with
     * vipWidget 1, or a slot whose incentive video is off or paused uses the suit at once; any
     * other user first watches the slot's video, and once it closes this action applies the suit
     * (SuitAdCallback -> SuitResultWrapper -> invoke).
     */
    fun request(slot: AdSlot, use: () -> Unit) {
        if (PayHelper.isPremium2() || activity.suitData.vipWidget == 1
            || !AdModuleRegistry.isSwitchOn(activity, slot) || AdModuleRegistry.canShow(activity, slot)
        ) {
            use()
        } else {
            val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
            IncentiveAdPresenter(activity, "suit_widget", slot)
                .loadAndShowAd(activity, rootView, SuitAdCallback(SuitResultWrapper(this)))
        }
    }

}
