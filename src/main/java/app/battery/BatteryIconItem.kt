/*
 * Puts the battery percentage on the widget as a picture rather than as live views.
 * createRemoteViews inflates the module layout and hands it to r_2 with an image-item RemoteViews
 * and the mw_item_bg id, so bindRemoteViews has nothing to set. bindView fills in the text on the
 * inflated view.
 */
package app.battery

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.r_2
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

/**
 * The battery level of fixed suit 15 (beside its battery icon, MelneTix2): the percentage, drawn
 * into a bitmap like the suit's other modules.
 */
class BatteryIconItem : MelneTix(R.layout.widget_suit_14_module_power_10_4, "suit_14_power_text_10_4") {

    override fun bindView(view: View) {
        // If the layout has no mw_power_text view, findViewById gives null and no text is set.
        view.findViewById<TextView>(R.id.mw_power_text)?.text = BatteryUtil.batteryPercentText(view.context)
    }

    override fun bindRemoteViews(mContext: Context, viewsSuit: RemoteViews) {
    }

    override fun createRemoteViews(mContext: Context): RemoteViews {
        val views = RemoteViews(mContext.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        r_2.setViewImage(inflateView(mContext, null), 200, 80, 0.0f, "bitmap", views, R.id.mw_item_bg)
        return views
    }
}
