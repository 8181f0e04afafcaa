/*
 * Renders the battery module. bindView reads the battery percentage once, picks one of five icons
 * by range and writes a label with the percentage beneath it. createRemoteViews draws an inflated
 * copy of the module into a bitmap for a full-size image item, and bindRemoteViews does nothing.
 */
package app.widget.suit2

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import analytics2.BitmapUtils
import app.battery.BatteryUtil
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

class PowerMelneTix : MelneTix(R.layout.widget_suit_5_module_power_4_9, "suit_5_power_4_9") {


    override fun createRemoteViews(context: Context): RemoteViews {
        // The module is drawn into a bitmap sized by 120 and 270, which is taller than it is wide.
        val bitmap = BitmapUtils.viewToBitmap(inflateView(context, null), 120, 270, 0f)
        val remoteViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        remoteViews.setImageViewBitmap(R.id.mw_item_bg, bitmap)
        return remoteViews
    }

    override fun bindView(view: View) {
        //先设置电池状态
        val i = BatteryUtil.batteryPercent(view.context)
        view.findViewById<ImageView>(R.id.mw_power_icon)?.run {
            // The ranges are checked in order. For example, 55 falls in 41..60 and gets icon 3.
            // Anything outside 0..80, including values above 80 or below zero, falls to else and
            // gets icon 5.
            when (i) {
                in 0..20 -> {
                    setImageResource(R.drawable.mw_icon_suit_5_power_1)
                }
                in 21..40 -> {
                    setImageResource(R.drawable.mw_icon_suit_5_power_2)
                }
                in 41..60 -> {
                    setImageResource(R.drawable.mw_icon_suit_5_power_3)
                }
                in 61..80 -> {
                    setImageResource(R.drawable.mw_icon_suit_5_power_4)
                }
                else -> {
                    setImageResource(R.drawable.mw_icon_suit_5_power_5)
                }
            }
        }
        view.findViewById<TextView>(R.id.mw_power_text)?.run {
            // The label goes on one line and the percentage on the next, for example the label, a
            // newline, then "55%".
            text = context.getString(R.string.mw_suit_power) + "\n" + i + "%"
        }
    }

    override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
    }
}
