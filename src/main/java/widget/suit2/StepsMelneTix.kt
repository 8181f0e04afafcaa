/*
 * Step-count module for a suit widget. bindView writes StepCounter's current step count as text,
 * and createRemoteViews inflates the module layout and passes it, with an image item's
 * RemoteViews, to r_2.setViewImage.
 */
package widget.suit2

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.r_2
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R
import app.widget3.StepCounter

open class StepsMelneTix : MelneTix(R.layout.widget_suit_8_module_steps_21_12, "suit_8_steps") {
    final override fun createRemoteViews(context: Context): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)

        val view = inflateView(context, null)

        // Same call as the power module, but with 420 and 240 in place of 220 and 120.
        r_2.setViewImage(view, 420, 240, 0f, "bitmap", remoteViews, R.id.mw_item_bg)
        return remoteViews
    }

    override fun bindView(view: View) {
        // If mw_step_count is absent, the lookup is null and no text is set.
        view.findViewById<TextView>(R.id.mw_step_count)?.text = "${StepCounter.getInstance().getCurrentStep(view.context)}"
    }

    /**
     * Empty and final, so subclasses cannot bind anything here.
     */
    final override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
    }
}
