/*
 * Rewarded-ad callback that logs a page event when the ad appears. On close it logs a success
 * event, marks the activity's vipVideoState and runs the stored action. Start, finish and reward
 * callbacks are empty, so the action runs on close whether or not onRewardEarned fired.
 */
package wallpaper.detail

import analytics.AnalyticsLogger
import app.bundle.Strings
import com.telnerex.magicwidgets.main.wallpaper.WallPaperDetailActivity
import app.widget.picker.AnalyticsEvent
import app.ads3.IncentiveAdPresenter

/**
 * 观看激励广告回调
 */
class VideoAdListener(
    val activity: WallPaperDetailActivity,
    action: ContinuationAction,
    val isWallpaper: Boolean
) : IncentiveAdPresenter.IncentiveAdCallback {
    val action: Function0<Unit> = action

    override fun onFinish() {}

    override fun onStart() {}

    override fun onRewardEarned(source: String) {}

    override fun onAdClosed() {
        // The suffix picks the event name, e.g. isWallpaper=false gives
        // "wallpaper_video_play_success_lockscreen".
        val message: String = if (isWallpaper) {
            "wallpaper"
        } else {
            "lockscreen"
        }
        val event = "wallpaper_video_play_success_$message"
        AnalyticsLogger.log(Strings.toBundle("event", event))
        // Set before the action runs, so anything the action reads from vipVideoState already sees
        // this value.
        activity.vipVideoState = AnalyticsEvent.SAVE_SUC_AFTER_ONE_VIDEO
        action.invoke()
    }

    override fun onAdShowed() {
        val message: String = if (isWallpaper) {
            "wallpaper"
        } else {
            "lockscreen"
        }
        val page = "wallpaper_video_page_$message"
        AnalyticsLogger.log(Strings.toBundle("page", page))
    }
}
