/*
 * Dispatches the activity's vipVideoState on the EventBus and shows the loading indicator. It then
 * starts WallpaperRunnable type 0 in the background to apply the wallpaper.
 */
package wallpaper.detail

import com.telnerex.magicwidgets.main.wallpaper.WallPaperDetailActivity
import app.widget.picker.EventBus
import kotlin.jvm.internal.Lambda
import executor.TaskExecutor

class ApplyWallpaperAction(val activity: WallPaperDetailActivity) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        EventBus.dispatch(this.activity.vipVideoState)
        this.activity.setLoadingVisible(true)
        TaskExecutor.runInBackground(WallpaperRunnable(this.activity, 0))
    }
}
