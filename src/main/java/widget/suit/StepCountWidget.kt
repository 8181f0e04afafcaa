/*
 * Step-count module for a widget suit. createRemoteViews wraps the inflated module through
 * r_2.setViewImage, and bindView shows today's step count from the StepCounter singleton beside
 * its label.
 */
package widget.suit

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView

import androidx.activity.r_2

import com.telnerex.magicwidgets.R

import app.widget.suit5.MelneTix
import app.widget3.StepCounter

class StepCountWidget :
  MelneTix(R.layout.widget_suit_2_module_steps_5_9, "suit_2_steps_5_9") {
  override fun createRemoteViews(context: Context): RemoteViews {
    val remoteViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
    r_2.setViewImage(inflateView(context, null), 200, 360, 0f, "bitmap", remoteViews, R.id.mw_item_bg)
    return remoteViews
  }

  override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
  }

  override fun bindView(view: View) {
    // Without a step sensor, both the count and the label are set to empty strings, leaving the
    // module blank instead of showing zero.
    val isSupported = StepCounter.getInstance().isSensorAvailable()
    view.findViewById<TextView>(R.id.mw_step_count)?.apply {
      text = if (isSupported) StepCounter.getInstance().getCurrentStep(context).toString() else ""
    }
    view.findViewById<TextView>(R.id.mw_text)?.apply {
      text = if (isSupported) context.getString(R.string.mw_suit_combination_today_stepcount) else ""
    }
  }
}
