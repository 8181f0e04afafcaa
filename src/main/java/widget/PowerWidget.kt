/*
 * Shows the battery percentage as a widget image. createRemoteViews writes
 * BatteryUtil.batteryPercent into the inflated layout's mw_power_text and draws it into a 300x120
 * bitmap (a 10:4 frame) for the RemoteViews image item. bindView sets the same value on a live
 * view and applies applyTextSizeWorkaround.
 */
package widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import analytics2.BitmapUtils
import app.battery.BatteryUtil
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

class PowerWidget : MelneTix(R.layout.widget_suit_13_module_power_10_4, "suit_13_power_10_4") {

  override fun createRemoteViews(context: Context): RemoteViews {
    val rv = RemoteViews(
      context.packageName,
      R.layout.mw_widget_layout_image_item_wh_match
    )
    val view = LayoutInflater.from(context)
      .inflate(layoutId, null, false)
    val power = BatteryUtil.batteryPercent(view.context)

    val tv = view.findViewById<TextView>(R.id.mw_power_text)
    tv?.text = power.toString()
    val bitmap = BitmapUtils.viewToBitmap(view, 300, 120, 0f)
    rv.setImageViewBitmap(R.id.mw_item_bg, bitmap)
    return rv

  }

  /**
   * Leaves rv unchanged, since the percentage is already drawn into the bitmap from
   * createRemoteViews.
   */
  override fun bindRemoteViews(context: Context, rv: RemoteViews) {

  }

  override fun bindView(v: View) {
    val power = BatteryUtil.batteryPercent(v.context)
    val tv = v.findViewById<TextView>(R.id.mw_power_text)
    tv?.let {
      it.text = power.toString()
      applyTextSizeWorkaround(it)
    }
  }
}
