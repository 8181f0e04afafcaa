/*
 * Two-step wallpaper task selected by type. Type 0 applies the current wallpaper from its image
 * URL and, on success, posts a type-1 instance to the main thread. Any other type hides loading
 * and shows a success toast.
 */
package wallpaper.detail

import android.widget.Toast
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.main.wallpaper.WallPaperDetailActivity
import executor.TaskExecutor
import analytics2.WallpaperSetter

class WallpaperRunnable(
    val activity: WallPaperDetailActivity,
    val type: Int
) : Runnable {
    override fun run() {
        when (this.type) {
            0 -> {
                // Throws NullPointerException if the activity has no wallpaper set when this runs.
                val wallPaper = this.activity.wallPaper!!
                if (WallpaperSetter.setWallpaperFromPath(this.activity, wallPaper.imageUrl)) {
                    TaskExecutor.runOnMain(WallpaperRunnable(this.activity, 1))
                }

            }
            else -> {
                this.activity.setLoadingVisible(false)
                Toast.makeText(this.activity, R.string.mw_str_set_wallpaper_suc, Toast.LENGTH_SHORT).show()

            }
        }
    }
}
