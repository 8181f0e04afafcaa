/*
 * Battery module for a widget suit. createRemoteViews inflates the module layout and passes it to
 * r_2.setViewImage for the mw_item_bg slot of a match-size image layout. bindView fills the
 * progress bar and labels from the current battery percentage.
 */
package widget.suit

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView

import androidx.activity.r_2

import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView

import app.battery.BatteryUtil
import app.widget.suit5.MelneTix

class PowerWidget :
  MelneTix(R.layout.widget_suit_2_module_power_21_3, "suit_2_power_21_3") {
  override fun createRemoteViews(context: Context): RemoteViews {
    val remoteViews =
      RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
    r_2.setViewImage(inflateView(context, null), 630, 90, 0f, "bitmap", remoteViews, R.id.mw_item_bg)
    return remoteViews
  }

  override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
  }

  override fun bindView(view: View) {
    val batteryPercent = BatteryUtil.batteryPercent(view.context)
    view.findViewById<MWProgressView>(R.id.mw_progress)?.apply {
      setProgressMax(100)
      // The bar never drops below 7, while the label shows the real value: at 3% the bar draws 7
      // of 100 and the text reads 3.
      setProgress(batteryPercent.coerceAtLeast(7))
    }
    view.findViewById<TextView>(R.id.mw_text)?.apply {
      text = context.getString(R.string.mw_suit_power)
    }
    view.findViewById<TextView>(R.id.mw_progress_text)?.apply {
      text = batteryPercent.toString()
    }
  }
}
