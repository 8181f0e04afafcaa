/*
 * Opens the detail screen for a tapped wallpaper and logs the tap. It does nothing if the
 * wallpaper is null or the fragment's activity is missing, destroyed or finishing.
 */
package wallpaper.detail

import analytics.AnalyticsLogger
import android.content.Context
import android.content.Intent
import app.bundle.Strings
import app.wallpaper.ui.WallpaperAdapter
import com.telnerex.magicwidgets.main.wallpaper.WallPaperDetailActivity
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaper

class WallpaperItemClickListener(val fragment: CategoryListFragment) : WallpaperAdapter.OnWallpaperClickListener {
    override fun onWallpaperClick(wallPaper: WallPaper?) {
        if (this.fragment.activity != null && !this.fragment.activity!!.isDestroyed && !this.fragment.activity!!.isFinishing && wallPaper != null) {
            // Logged value is the id with a prefix, e.g. id 42 becomes "id-42".
            val analyticsName = "id-" + wallPaper.id.toString()
            AnalyticsLogger.log(Strings.toBundle("wallpaper_item", analyticsName))
            val context: Context = this.fragment.activity!!
            val intent = Intent(context, WallPaperDetailActivity::class.java)
            // The whole WallPaper object goes in the intent under "wallpaper", so it must be
            // Parcelable or Serializable.
            intent.putExtra("wallpaper", wallPaper)
            context.startActivity(intent)
        }
    }
}
