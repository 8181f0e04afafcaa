/*
 * Shows the battery percentage as text along with one of four level images. For the home screen,
 * the inflated layout is drawn into a 150 by 270 bitmap, and that bitmap is placed in a
 * RemoteViews that holds a single image.
 */
package app.widget.suit6

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import analytics2.BitmapUtils
import app.battery.BatteryUtil
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

class PowerWidget : MelneTix(R.layout.widget_suit_11_module_power_5_9,"suit_11_power_5_9") {
    override fun createRemoteViews(context: Context): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        remoteViews.setImageViewBitmap(
            R.id.mw_item_bg,
            BitmapUtils.viewToBitmap(inflateView(context, null),150,270,0f)
        )
        return remoteViews
    }

    override fun bindView(view: View) {
        val power = BatteryUtil.batteryPercent(view.context)
        val powerTextView = view.findViewById<TextView>(R.id.mw_power)
        powerTextView?.text = "$power%"

        val powerImageView = view.findViewById<ImageView>(R.id.mw_progress)
        // Ranges are inclusive: 25 gives image 1, 26 gives image 2 and 75 gives image 3. Anything
        // outside 0..75, including 76 and above or a negative value, falls to image 4.
        powerImageView?.setImageResource(
            when (power) {
            in 0..25 -> R.drawable.mw_suit_11_power_1
            in 26..50 -> R.drawable.mw_suit_11_power_2
            in 51..75 -> R.drawable.mw_suit_11_power_3
            else -> {
                R.drawable.mw_suit_11_power_4
            }
        })
    }

    /**
     * Nothing to bind; this RemoteViews only holds the bitmap set in createRemoteViews.
     */
    override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
    }

}
