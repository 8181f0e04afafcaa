/*
 * Time suit tile whose preview applies applyTextSizeWorkaround to the hour and minute views
 * without setting their text; it does not override createRemoteViews.
 */
package suit

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import com.telnerex.magicwidgets.R
import app.widget.suit5.MelneTix

class SuitTimeWidget : MelneTix(R.layout.widget_suit_12_module_time_21_13, "suit_12_time_21_13") {

    override fun bindView(view: View) {
        view.findViewById<TextView>(R.id.mw_time_hh)?.run {
            applyTextSizeWorkaround(this)
        }
        view.findViewById<TextView>(R.id.mw_time_mm)?.run {
            applyTextSizeWorkaround(this)
        }
    }

    override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
    }
}
