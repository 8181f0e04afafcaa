/*
 * Time module for the suit_14 16:9 layout: the inflated view only gets the text size adjustment on
 * mw_time, and the RemoteViews path sets nothing.
 */
package norsabex

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

class TimeMelneTix() : MelneTix(R.layout.widget_suit_14_module_time_16_9, "suit_14_time_16_9") {

    override fun bindView(root: View) {
        val timeView = root.findViewById<TextView?>(R.id.mw_time)
        timeView?.let { applyTextSizeWorkaround(it) }
    }

    override fun bindRemoteViews(context: Context, rv: RemoteViews) {
    }
}
