/*
 * Like ApplyWallpaperAction, dispatches the activity's vipVideoState and shows loading. It then
 * hands the activity and type 1 to a DispatchRunnable on the background executor.
 */
package wallpaper.detail

import app.melnetix.DispatchRunnable
import com.telnerex.magicwidgets.main.wallpaper.WallPaperDetailActivity
import app.widget.picker.EventBus
import kotlin.jvm.internal.Lambda
import executor.TaskExecutor

class RetryWallpaperAction(val activity: WallPaperDetailActivity) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        EventBus.dispatch(this.activity.vipVideoState)
        this.activity.setLoadingVisible(true)
        TaskExecutor.runInBackground(DispatchRunnable(this.activity, 1))
    }
}
