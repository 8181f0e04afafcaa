/*
 * Daily image suit tile that shows today's astronomy item image. The preview loads it into the
 * view asynchronously with Glide. The home-screen form loads it synchronously as a bitmap, sets it
 * on the inflated layout and passes that view to r_2.setViewImage. The loader is made lazily and
 * shared by both paths.
 */
package suit

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import androidx.activity.r_2
import app.base.WidgetApplication
import app.astronomy3.AstronomyLoader
import com.telnerex.magicwidgets.R
import app.widget.suit5.MelneTix

class SuitDailyImageWidget : MelneTix(R.layout.widget_suit_12_module_daily_img_11_9, "suit_12_daily_img_11_9") {

    /**
     * Created on first use with the application instance rather than the passed context.
     */
    private val lazyData: Lazy<AstronomyLoader> = kotlin.lazy { AstronomyLoader(WidgetApplication.instance) }

    override fun bindView(view: View) {
        val data = lazyData.value.pickTodayItem()
        // The item's title is used as the image URL; a missing item gives an empty URL.
        val imgUrl = data?.title ?: ""
        val image = view.findViewById<ImageView>(R.id.mw_daily_img)
        image?.run {
            com.bumptech.glide.Glide.with(image)
                .load(imgUrl)
                .placeholder(R.drawable.mw_icon_help_daily_star)
                .centerCrop()
                .override(230*2, 180*2)
                .into(image)
        }
    }

    override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        val data = lazyData.value.pickTodayItem()
        val imgUrl = data?.title ?: ""
        val targetW = 230*2
        val targetH = 180*2
        val radius = 0f
        val view = LayoutInflater.from(context).inflate(layoutId, null, false)
        var bitmap: Bitmap? = null
        val image = view.findViewById<ImageView>(R.id.mw_daily_img)
        image?.run {
            val builder = com.bumptech.glide.Glide.with(image)
                .asBitmap()
                .load(imgUrl)
                .centerCrop()
                .submit(targetW, targetH)
            // get() blocks until Glide finishes; Glide refuses it on the main thread, so there
            // both loads fail and the bitmap stays null.
            try {
                bitmap = builder.get()
            } catch (e: Exception) {
                // Fallback loads the placeholder drawable at its own size; if that fails too, a
                // null bitmap is set.
                try {
                    bitmap = com.bumptech.glide.Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.mw_icon_help_daily_star)
                        .submit()
                        .get()
                } catch (e1: Exception) {
                }
            }
            setImageBitmap(bitmap)
        }
        r_2.setViewImage(view, targetW, targetH, radius, "bitmap", remoteViews, R.id.mw_item_bg)
        return remoteViews
    }
}
