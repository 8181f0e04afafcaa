package norsabex

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.r_2
import app.widget.suit5.MelneTix
import app.widget3.StepCounter
import com.telnerex.magicwidgets.R

class StepsMelneTix : MelneTix {

    constructor() : super(R.layout.widget_suit_14_module_steps_10_4, "suit_14_step_10_4") {
    }


    override fun bindView(root: View) {
        // Get StepCounter instance and check if sensor is available
        val isSensorAvailable = StepCounter.getInstance().isSensorAvailable()

        // Get the TextView for step count
        val tvStepCount = root.findViewById<TextView?>(R.id.mw_step_count)

        // Set the step count or 0 if the sensor is not available
        if (tvStepCount != null) {
            tvStepCount.text = if (isSensorAvailable) {
                val stepCount = StepCounter.getInstance().getCurrentStep(tvStepCount.context)
                stepCount.toString()
            } else {
                "0"
            }
        }
    }

    /**
     * Nothing to set here, since createRemoteViews supplies only the rendered image.
     */
    override fun bindRemoteViews(context: Context, rv: RemoteViews) {
    }


    override fun createRemoteViews(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        // Renders the inflated widget into a bitmap shown in the item background
        r_2.setViewImage(inflateView(context, null), 200, 80, 0.0f, "bitmap", views, R.id.mw_item_bg)
        return views
    }
}
