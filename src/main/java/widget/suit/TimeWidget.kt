/*
 * Time and date module for a widget suit whose layout and name depend on index: 1 selects the
 * suit_7 layout, and any other value selects the suit_2 one. bindRemoteViews writes the date text
 * into RemoteViews and bindView writes it into an inflated view, each in a format chosen by index.
 */
package widget.suit

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView

import com.telnerex.magicwidgets.R

import app.widget.suit5.MelneTix
import analytics2.DateAndZipUtils

class TimeWidget(val index: Int) : MelneTix(
  if (index == 1) R.layout.widget_suit_7_module_time_21_10 else R.layout.widget_suit_2_module_time_21_9,
  if (index == 1) "suit_7_time_21_10" else "suit_2_time_21_9"
) {

  override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
    // Index 0 gives the weekday, two spaces, then day/month, while other indexes give month-day
    // then the weekday. Example: day 05 of month 03 gives "05/03" after the weekday, or "03-05"
    // before it.
    when (index) {
      0 -> {
        remoteViews.setTextViewText(
          R.id.mw_date,
          DateAndZipUtils.getTodayShortWeekday(context) + "  " + DateAndZipUtils.getDayOfMonthPadded() + "/" + DateAndZipUtils.getMonthNumberPadded()
        )
      }
      else -> {
        remoteViews.setTextViewText(
          R.id.mw_date,
          DateAndZipUtils.getMonthNumberPadded() + "-" + DateAndZipUtils.getDayOfMonthPadded() + " " + weekdayName(
            context
          )
        )
      }
    }

  }

  override fun bindView(view: View) {
    when (index) {
      0 -> {
        // The view path takes the weekday from weekdayName, while the RemoteViews path for index 0
        // uses getTodayShortWeekday.
        view.findViewById<TextView>(R.id.mw_time)?.apply { applyTextSizeWorkaround(this) }
        view.findViewById<TextView>(R.id.mw_date)?.apply {
          text =
            weekdayName(context) + "  " + DateAndZipUtils.getDayOfMonthPadded() + "/" + DateAndZipUtils.getMonthNumberPadded()
          applyTextSizeWorkaround(this)
        }
      }
      else -> {
        view.findViewById<TextView>(R.id.mw_time)?.apply { applyTextSizeWorkaround(this) }
        view.findViewById<TextView>(R.id.mw_date)?.apply {
          text =
            DateAndZipUtils.getMonthNumberPadded() + "-" + DateAndZipUtils.getDayOfMonthPadded() + " " + weekdayName(
              context
            )
          applyTextSizeWorkaround(this)
        }
      }
    }
  }

}
