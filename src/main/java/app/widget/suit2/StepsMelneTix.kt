/*
 * Renders the steps module by drawing an inflated copy into a bitmap for a full-size image item.
 * bindView fills the step count and its caption from the StepCounter singleton. bindRemoteViews
 * does nothing.
 */
package app.widget.suit2

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import app.widget.suit5.MelneTix
import analytics2.BitmapUtils
import com.telnerex.magicwidgets.R
import app.widget3.StepCounter

class StepsMelneTix : MelneTix(R.layout.widget_suit_5_module_steps_5_9, "suit_5_steps_5_9") {

    override fun createRemoteViews(context: Context): RemoteViews {
        // The module is drawn into a bitmap sized by 200 and 360.
        val mBitmap = BitmapUtils.viewToBitmap(
                inflateView(context, null),
                200, 360, 0f)
        val remoteViews = RemoteViews(context.packageName,
                R.layout.mw_widget_layout_image_item_wh_match)
        remoteViews.setImageViewBitmap(R.id.mw_item_bg, mBitmap)
        return remoteViews
    }


    override fun bindView(view: View) {
        var stepCounter = StepCounter.getInstance()
        // Availability is read once, and both text views follow it.
        val sensorAvailable = stepCounter.isSensorAvailable()
        view.findViewById<TextView>(R.id.mw_step_count)?.run {
            // Without the sensor, both the count and the caption are blanked instead of showing
            // zero.
            text = if (sensorAvailable) StepCounter.getInstance().getCurrentStep(context).toString() else ""
        }
        view.findViewById<TextView>(R.id.mw_text)?.run {
            text = if (sensorAvailable) context.getString(R.string.mw_suit_combination_today_stepcount) else ""
        }
    }

    override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
    }
}
