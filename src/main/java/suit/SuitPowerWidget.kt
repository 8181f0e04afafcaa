/*
 * Battery suit tile: the preview shows the battery percent as text and one of five icons chosen by
 * level. The home-screen form inflates the layout through inflateView and passes it, with a 170 by
 * 200 target and no corner radius, to r_2.setViewImage on R.id.mw_item_bg.
 */
package suit

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.r_2
import app.battery.BatteryUtil
import com.telnerex.magicwidgets.R
import app.widget.suit5.MelneTix

class SuitPowerWidget : MelneTix(R.layout.widget_suit_12_module_power_8_10, "suit_12_power_8_10") {

    override fun bindView(view: View) {
        val level = BatteryUtil.batteryPercent(view.context)
        view.findViewById<ImageView>(R.id.mw_power_icon)?.run {
            // Bands of twenty: for example 45 falls in 41..60 and shows icon 3; 81 and above, and
            // any negative value, reach else and show icon 5.
            when(level) {
                in 0..20 -> setImageResource(R.drawable.mw_icon_suit_12_power_1)
                in 21..40 -> setImageResource(R.drawable.mw_icon_suit_12_power_2)
                in 41..60 -> setImageResource(R.drawable.mw_icon_suit_12_power_3)
                in 61..80 -> setImageResource(R.drawable.mw_icon_suit_12_power_4)
                else -> setImageResource(R.drawable.mw_icon_suit_12_power_5)
            }
        }
        view.findViewById<TextView>(R.id.mw_power_text)?.run {
            // For example, a level of 45 shows as 45%.
            text = "${level}%"
        }
    }

    override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        val contentView = inflateView(context, null)
        val targetW = 85*2
        val targetH = 100*2
        val radius = 0f
        r_2.setViewImage(contentView, targetW, targetH, radius, "bitmap", remoteViews, R.id.mw_item_bg)
        return remoteViews
    }
}
