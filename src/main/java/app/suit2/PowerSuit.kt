/*
 * Shows the battery level as text and as a stepped progress bar. bindView fills the inflated
 * layout. createRemoteViews draws the view from inflateView into a 250 by 100 bitmap and shows it
 * in an image-only RemoteViews, so bindRemoteViews has nothing to set.
 */
package app.suit2

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import app.battery.BatteryUtil
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import analytics2.BitmapUtils

class PowerSuit : MelneTix(R.layout.widget_suit_10_module_power_10_4, "suit_10_power_10_4") {
    override fun bindView(parentView: View) {
        val batteryLevel = BatteryUtil.batteryPercent(parentView.context)
        val rightView = parentView.findViewById<TextView>(R.id.mw_power_text)
        rightView?.setText(R.string.mw_power)
        val leftView = parentView.findViewById<TextView>(R.id.mw_power)
        leftView?.text = "$batteryLevel%"
        // The level rounds up to the next step of 20: 37 gives 40, 20 stays 20 and 81 gives 100.
        // Any value outside 0 to 80, including a negative one, gives 100.
        val progress: Int = when (batteryLevel) {
            in 0..20 -> 20
            in 21..40 -> 40
            in 41..60 -> 60
            in 61..80 -> 80
            else -> 100
        }
        val progressView = parentView.findViewById<MWProgressView>(R.id.mw_progress)
        progressView?.setProgress(progress)
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        val rv = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        val w = 250
        val h = 100
        val bitmap = BitmapUtils.viewToBitmap(inflateView(context, null), w, h, 0.0f)
        rv.setImageViewBitmap(R.id.mw_item_bg, bitmap)
        return rv
    }

    /**
     * Left empty because the content is already drawn into the bitmap.
     */
    override fun bindRemoteViews(context: Context, rv: RemoteViews) {}
}
