/*
 * Shows either a time layout or a date layout, chosen from mode once in the constructor. Mode 1
 * picks the suit_4 15x15 layout and any other value the suit_13 10:4 one, while the bind methods
 * split on mode 0 instead. For every mode but 0, bindRemoteViews and bindView fill month, padded
 * day of month and weekday, the first through RemoteViews and the second on live TextViews.
 */
package widget

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import analytics2.DateAndZipUtils
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

// Mode 0 shows the time layout, any other mode the date layout
class TimeWidget(val mode: Int) :
  MelneTix(
    if (mode != 1) R.layout.widget_suit_13_module_time_10_4 else R.layout.widget_suit_4_module_time_15_15,
    if (mode != 1) "suit_13_time_10_4" else "suit_4_time_15_15"
  ) {

  override fun bindRemoteViews(context: Context, rv: RemoteViews) {
    when (mode) {
      // Mode 0 sets no text here or in bindView, which only applies applyTextSizeWorkaround to
      // mw_time.
      0 -> {

      }

      else -> {
        rv.setTextViewText(R.id.mw_date_month_text, monthName(context))
        rv.setTextViewText(R.id.mw_date_day_text, DateAndZipUtils.getDayOfMonthPadded().toString())
        rv.setTextViewText(R.id.mw_date_week, weekdayName(context))
      }
    }

  }

  override fun bindView(v: View) {
    when (mode) {
      0 -> {
        val tvH = v.findViewById<TextView>(R.id.mw_time)
        tvH?.let {
          applyTextSizeWorkaround(it)
        }
      }

      else -> {
        val tvDateT = v.findViewById<TextView>(R.id.mw_date_month_text)
        tvDateT?.let {
          it.text = monthName(it.context)
          applyTextSizeWorkaround(it)
        }
        val tvHourT = v.findViewById<TextView>(R.id.mw_date_day_text)
        tvHourT?.let {
          it.text = DateAndZipUtils.getDayOfMonthPadded().toString()
          applyTextSizeWorkaround(it)
        }
        val tvDate = v.findViewById<TextView>(R.id.mw_date_week)
        tvDate?.let {
          it.text = weekdayName(it.context)
          applyTextSizeWorkaround(it)
        }
      }
    }

  }
}
