/*
 * Shows today's step count and a label. The count comes from StepCounter only when its sensor is
 * available; otherwise it is "0". createRemoteViews passes the view from inflateView, a 200 by 100
 * size and the target image id to r_2.setViewImage. bindRemoteViews is empty.
 */
package app.suit2

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.r_2
import app.widget3.StepCounter
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

class StepsSuit : MelneTix(R.layout.widget_suit_10_module_steps_10_5, "suit_10_steps_10_5") {
    override fun bindView(parentView: View) {
        // Sensor support is checked once, and each view lookup is guarded so a layout without that
        // view is skipped.
        val support = StepCounter.getInstance().isSensorAvailable()
        val countView = parentView.findViewById<TextView>(R.id.mw_step_count)
        if (countView != null) {
            val countStr = if (support)
                StepCounter.getInstance().getCurrentStep(countView.context).toString()
            else
                "0"
            countView.text = countStr
        }
        val textView0 = parentView.findViewById<TextView>(R.id.mw_text)
        if (textView0 != null) {
            textView0.text = textView0.context.getString(R.string.mw_suit_combination_today_stepcount)
        }
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        val rv = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        val w = 200
        val h = 100
        // The RemoteViews only receives an image, so nothing else is bound later.
        r_2.setViewImage(inflateView(context, null), w, h, 0.0f, "bitmap", rv, R.id.mw_item_bg)
        return rv
    }

    override fun bindRemoteViews(context: Context, rv: RemoteViews) {}
}
