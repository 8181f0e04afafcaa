/*
 * Steps suit tile: the preview shows the current step count from the StepCounter singleton, or 0
 * when no sensor is available. The home-screen form inflates the layout and passes it at 420 by
 * 180 to r_2.setViewImage.
 */
package suit

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.r_2
import com.telnerex.magicwidgets.R
import app.widget3.StepCounter
import app.widget.suit5.MelneTix

class SuitStepsWidget : MelneTix(R.layout.widget_suit_12_module_steps_21_9, "suit_12_steps_21_9") {

    override fun bindView(view: View) {
        val sensorManager = StepCounter.getInstance()
        val sensorAvailable = sensorManager.isSensorAvailable()
        view.findViewById<TextView>(R.id.mw_step_count)?.let {
            var currSteps: String = "0"
            // getCurrentStep is only called when the sensor exists; otherwise the text keeps the
            // default 0.
            if(sensorAvailable) {
                currSteps = StepCounter.getInstance().getCurrentStep(it.context).toString()
            }
            it.text = currSteps
        }
    }

    override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        val contentView = inflateView(context, null)
        val targetW = 210*2
        val targetH = 90*2
        val radius = 0f
        r_2.setViewImage(contentView, targetW, targetH, radius, "bitmap", remoteViews, R.id.mw_item_bg)
        return remoteViews
    }
}
