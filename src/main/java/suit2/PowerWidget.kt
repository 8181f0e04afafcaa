/*
 * Shows the battery percentage as text and as a progress bar that moves in steps of 20. For the
 * home screen, an inflated copy is rendered through r_2.setViewImage into the image item of a
 * RemoteViews.
 */
package suit2

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.r_2
import app.battery.BatteryUtil
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView

class PowerWidget : MelneTix(
    R.layout.widget_suit_6_module_power_16_4,
    "suit_4_power_5_15"
) {





    override fun bindView(view: View) {
        val level = BatteryUtil.batteryPercent(view.context)

        view.findViewById<TextView>(R.id.mw_power_text)?.let {
            // Shows the raw level, so 57 reads 57% while the bar shows 60.
            it.text = "$level%"
        }
        view.findViewById<MWProgressView>(R.id.mw_progress)?.let { it ->
            val l: Int = if (0 <= level && level < 21) {
                20
            } else if (21 <= level && level < 41) {
                40
            } else if (41 <= level && level < 61) {
                60
            } else if (61 <= level && level < 81) {
                80
            } else {
                100
            }
            it.setProgress(l)
        }
    }

    override fun bindRemoteViews(context: Context, views: RemoteViews) {
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        val view = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        r_2.setViewImage(inflateView(context, null), 320, 80, 0.0f, "bitmap", view, R.id.mw_item_bg)
        return view
    }
}
