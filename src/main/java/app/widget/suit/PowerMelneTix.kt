/*
 * Shows the battery percentage from BatteryUtil as a number plus one of five level icons. The same
 * two views are filled either through RemoteViews or through a live View.
 */
package app.widget.suit

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.battery.BatteryUtil
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

class PowerMelneTix : MelneTix(R.layout.widget_suit_3_module_power_4_9, "suit_3_power_4_9") {

    override fun bindRemoteViews(context: Context, views: RemoteViews) {
        val power = BatteryUtil.batteryPercent(context)
        views.setImageViewResource(
            R.id.mw_power_icon,
            getPowerIconRes(power)
        )
        views.setTextViewText(R.id.mw_power_text, power.toString())
    }

    override fun bindView(view: View) {
        // The level is read fresh on each bind, so the icon and the text agree within one call.
        val power = BatteryUtil.batteryPercent(view.context)
        view.findViewById<ImageView?>(R.id.mw_power_icon)?.let {
            it.setImageResource(getPowerIconRes(power))
        }
        view.findViewById<TextView?>(R.id.mw_power_text)?.let {
            it.text = power.toString()
            applyTextSizeWorkaround(it)
        }
    }

    /**
     * Levels fall into buckets of twenty: for example, 55 lands in 41..60 and gets power_3.
     * Anything above 80, and any value outside 0..80 such as a negative one, gets power_5.
     */
    private fun getPowerIconRes(power: Int) =
        when (power) {
            in (0..20) -> R.drawable.mw_icon_suit_3_power_1
            in (21..40) -> R.drawable.mw_icon_suit_3_power_2
            in (41..60) -> R.drawable.mw_icon_suit_3_power_3
            in (61..80) -> R.drawable.mw_icon_suit_3_power_4
            else -> R.drawable.mw_icon_suit_3_power_5
        }
}
