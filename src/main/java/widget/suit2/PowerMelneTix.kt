/*
 * Battery module for a suit widget. bindView writes the battery percentage and a level icon into
 * an inflated layout. createRemoteViews inflates the module layout and passes it, with an image
 * item's RemoteViews, to r_2.setViewImage.
 */
package widget.suit2

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.r_2
import app.battery.BatteryUtil
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

open class PowerMelneTix : MelneTix(R.layout.widget_suit_8_module_power_11_5, "suit_8_power") {
    /**
     * Final, so subclasses can change only bindView and iconForPower.
     */
    final override fun createRemoteViews(context: Context): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)

        val view = inflateView(context, null)

        r_2.setViewImage(view, 220, 120, 0f, "bitmap", remoteViews, R.id.mw_item_bg)

        return remoteViews
    }

    override fun bindView(view: View) {
        val percent = BatteryUtil.batteryPercent(view.context)
        // If a view is missing from the layout, the lookup returns null and that view is left
        // untouched.
        view.findViewById<TextView>(R.id.mw_power_text)?.text = "${percent}%"
        view.findViewById<ImageView>(R.id.mw_power_icon)?.setImageResource(iconForPower(percent))

    }

    /**
     * Empty and final: nothing is set on the remote views here, and subclasses cannot add to it.
     */
    final override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
    }

    /**
     * Three bands: 0 to 33 gives icon 1, 34 to 66 gives icon 2, and everything else, including 100
     * and negative values such as -1, gives icon 3.
     */
    open fun iconForPower(power: Int): Int {
        return when (power) {
            in 0 until 34 -> R.drawable.mw_icon_suit_8_power_1
            in 34 until 67 -> R.drawable.mw_icon_suit_8_power_2
            else -> R.drawable.mw_icon_suit_8_power_3
        }
    }
}
