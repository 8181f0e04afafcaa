/*
 * Labels the Wi-Fi and mobile data boxes ON or Off each time the view binds, using WifiUtils and
 * NetworkStatusHolder. An inflated copy is handed to r_2.setViewImage for the RemoteViews image
 * item.
 */
package suit2

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.r_2
import analytics2.NetworkStatusHolder
import analytics2.WifiUtils
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

class SwitchWidget : MelneTix(
   mw_widget_suit_module_switch_4_5,
    "suit_6_switch_4_5"
) {


    override fun bindView(view: View) {

        // The label shows ON only when WifiUtils reports Wi-Fi on; any other result shows Off.
        view.findViewById<TextView>(R.id.mw_wifi_switch)?.let { it ->
            it.text = if (WifiUtils.isWifiOn(it.context)) "ON" else "Off"
        }
        // The label follows the boolean that updateNetworkState returns: true gives ON and false
        // gives Off.
        view.findViewById<TextView>(R.id.mw_gprs_switch)?.let { it ->
            it.text = if (NetworkStatusHolder.updateNetworkState(it.context)) "ON" else "Off"
        }
    }

    override fun bindRemoteViews(context: Context, views: RemoteViews) {
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        val view = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        r_2.setViewImage(
            inflateView(
                context,
                null
            ), 80, 100, 0.0f, "bitmap", view, R.id.mw_item_bg
        )
        return view
    }



    /**
     * The layout id lives here as a constant because a superclass constructor argument can't refer
     * to instance members.
     */
    companion object {
        const val mw_widget_suit_module_switch_4_5 = R.layout.widget_suit_6_module_switch_4_5
    }
}
