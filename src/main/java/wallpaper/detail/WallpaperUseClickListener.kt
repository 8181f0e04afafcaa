/*
 * Click handler that decides what gates impl before it runs. Premium users skip straight to the
 * permission step. Non-VIP wallpapers show a rewarded ad when the slot is on and not paused, and
 * impl runs after the ad closes. VIP wallpapers with fewer than three finished videos for the
 * target open payment. Every other case falls through to the SET_WALLPAPER permission step, which
 * runs impl.
 */
package wallpaper.detail

import ads.module.AdModuleRegistry
import analytics.AnalyticsLogger
import android.view.View
import android.view.ViewGroup
import app.bundle.Strings
import app.pay.PayHelper
import com.ads.base.AdSlot
import com.applovin.impl.adview.t_2
import com.telnerex.magicwidgets.main.wallpaper.WallPaperDetailActivity
import app.ads3.IncentiveAdPresenter
import app.util3.PermissionUtils
import app.util3.PermissionRequester

class WallpaperUseClickListener(
    val activity: WallPaperDetailActivity,
    val useWallpaper: Boolean,
    val impl: Function0<Unit>
) : View.OnClickListener {
    val placement: AdSlot = AdSlot.USE_WALLPAPER_INCENTIVE

    override fun onClick(view: View?) {
        if (!PayHelper.isPremium()) {
            val wallPaper = this.activity.wallPaper!!
            val vip = wallPaper.isVip
            if (!vip) {
                if (this.useWallpaper) {
                    AnalyticsLogger.log(Strings.toBundle("btn", "watch_video_use_wallpaper"))
                } else {
                    AnalyticsLogger.log(Strings.toBundle("btn", "watch_video_use_lock_wallpaper"))
                }
                // If the slot is off or paused, no ad is shown and the code falls through to the
                // permission step, so impl runs without a video.
                if (AdModuleRegistry.isSwitchOn(this.activity, this.placement) && !AdModuleRegistry.isPaused(this.activity, this.placement)) {
                    val action = ContinuationAction(this.impl)
                    val presenter = IncentiveAdPresenter(this.activity, "use_wallpaper", this.placement)
                    val rootView = this.activity.window.decorView.rootView as ViewGroup
                    presenter.loadAndShowAd(this.activity, rootView, VideoAdListener(this.activity, action, this.useWallpaper))
                    return
                }
            } else if (if (this.useWallpaper) this.activity.wallpaperVideoFinishCount < 3 else this.activity.lockVideoFinishCount < 3) {
                PayHelper.startPayWithCallback(this.activity, Strings.toBundle("source", "wp_dta"), WallPaperVipCallback(this.activity, ResumeAction(this.impl), this.useWallpaper))
                return
            }
        }
        val callbackAction = CallbackAction(this.impl)
        if (PermissionUtils.hasPermission(this.activity, "android.permission.SET_WALLPAPER")) {
            callbackAction.invoke()
        } else {
            // Without the permission, impl is not run here; callbackAction is passed to the
            // request wrapped in t_2 with 23.
            PermissionRequester.request(this.activity, t_2(callbackAction, 23), true, true, "android.permission.SET_WALLPAPER")
        }
    }
}
