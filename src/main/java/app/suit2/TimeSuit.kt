/*
 * Fills the time, date and weekday views of a time module. bindView applies the text-size
 * workaround to all three views and writes the month/day and weekday text. bindRemoteViews writes
 * the same date and weekday text for the remote widget. mw_time gets no text here, only the size
 * workaround, and createRemoteViews comes from MelneTix.
 */
package app.suit2

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import analytics2.DateAndZipUtils
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

class TimeSuit : MelneTix(R.layout.widget_suit_10_module_time_21_10, "suit_10_time_21_10") {
    override fun bindView(parentView: View) {
        val timeView = parentView.findViewById<TextView>(R.id.mw_time)
        timeView?.let { applyTextSizeWorkaround(it) }
        val dateView = parentView.findViewById<TextView>(R.id.mw_date)
        dateView?.let {
            // Month and day come from separate padded getters and are joined with a slash, month
            // first.
            it.text = DateAndZipUtils.getMonthNumberPadded() + "/" + DateAndZipUtils.getDayOfMonthPadded()
            applyTextSizeWorkaround(it)
        }
        val weekView = parentView.findViewById<TextView>(R.id.mw_week)
        weekView?.let {
            it.text = weekdayName(it.context)
            applyTextSizeWorkaround(it)
        }
    }

    override fun bindRemoteViews(context: Context, rv: RemoteViews) {
        // These values must match the bindView path so the in-app view and the home-screen widget
        // show the same date.
        rv.setTextViewText(R.id.mw_date, DateAndZipUtils.getMonthNumberPadded() + "/" + DateAndZipUtils.getDayOfMonthPadded())
        rv.setTextViewText(R.id.mw_week, weekdayName(context))
    }
}
