/*
 * Shows today's date as padded month/day, for example "03/07", and the weekday name, both in an
 * inflated view and in home-screen RemoteViews.
 */
package app.widget.suit6

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import analytics2.DateAndZipUtils
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

class DateTimeWidget : MelneTix(R.layout.widget_suit_11_module_time_21_11,"suit_11_time_21_11") {
    override fun bindView(view: View) {
        // The time view only gets the text-size workaround; its text is not set here.
        val dateView = view.findViewById<TextView>(R.id.mw_time)
        if (dateView != null) {
            applyTextSizeWorkaround(dateView)
        }

        val dateTextView = view.findViewById<TextView>(R.id.mw_date)
        dateTextView?.text = DateAndZipUtils.getMonthNumberPadded() + "/" + DateAndZipUtils.getDayOfMonthPadded()
        if (dateTextView != null) {
            applyTextSizeWorkaround(dateTextView)
        }

        val weekTextView = view.findViewById<TextView>(R.id.mw_week)
        weekTextView?.text = weekdayName(weekTextView.context)
        if (weekTextView != null) {
            applyTextSizeWorkaround(weekTextView)
        }

    }

    override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
        // This path sets the same date and weekday text but leaves mw_time alone and applies no
        // text-size workaround.
        remoteViews.setTextViewText(R.id.mw_date,DateAndZipUtils.getMonthNumberPadded() + "/" + DateAndZipUtils.getDayOfMonthPadded())
        remoteViews.setTextViewText(R.id.mw_week,weekdayName(context))
    }
}
