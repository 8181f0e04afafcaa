/*
 * Shows today's step count, a fixed caption and the matching walking distance. Both values come
 * from the StepCounter singleton when its sensor is available, and both show zeros when it is not.
 * For the home screen, the inflated view is drawn into a 250 by 100 bitmap.
 */
package app.widget.suit6

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import analytics2.BitmapUtils
import app.widget.suit5.MelneTix
import app.widget3.StepCounter
import com.telnerex.magicwidgets.R

class StepsWidget : MelneTix(R.layout.widget_suit_11_module_steps_10_4,"suit_11_steps_10_4") {
    override fun createRemoteViews(context: Context): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        remoteViews.setImageViewBitmap(
            R.id.mw_item_bg,
            BitmapUtils.viewToBitmap(inflateView(context, null), 250, 100, 0f)
        )
        return remoteViews
    }

    override fun bindView(view: View) {
        StepCounter.getInstance()
        // Checked once and used for both the count and the distance.
        val available = StepCounter.getInstance().isSensorAvailable()

        val stepsCountTextView = view.findViewById<TextView>(R.id.mw_step_count)
        stepsCountTextView?.text = if (available) {
            val context = stepsCountTextView.context
            StepCounter.getInstance()
            StepCounter.getInstance().getCurrentStep(context).toString()
        } else {
            "0"
        }
        val textView = view.findViewById<TextView>(R.id.mw_text)
        textView?.text = textView.context.getString(R.string.mw_suit_combination_today_stepcount)

        val stepsTextView = view.findViewById<TextView>(R.id.mw_steps_text)
        stepsTextView?.text = if (available) {
            val context = stepsTextView.context
            StepCounter.getInstance()
            // Distance in km, assuming 0.6 m per step
            val distance = (StepCounter.getInstance().getCurrentStep(context) * 0.6 / 1000.0f).toFloat()
            // An exact zero prints "0km". Any other value gets one decimal, so 50 steps (0.03 km)
            // shows "0.0km". String.format uses the default locale, so the decimal separator may
            // be a comma.
            if (distance == 0.0f) {
                "${distance.toInt()}km"
            } else {
                String.format("%.1f", distance).plus("km")
            }
        } else {
            "0km"
        }

    }

    /**
     * Nothing to bind; the content lives in the bitmap set in createRemoteViews.
     */
    override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
    }
}
