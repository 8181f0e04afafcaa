/*
 * Year-progress module for a widget suit. bindView counts days from the count-down picker's
 * default start to its default end, and from that start to now. It sets these as the progress
 * bar's maximum and value, and shows the elapsed share as a whole percentage.
 */
package widget.suit

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView

import androidx.activity.r_2

import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView

import app.date.DateEntity
import app.battery.DateRangeUtil
import app.widget.picker.CountDownTimePicker
import app.widget.suit5.MelneTix

import java.util.Date
import java.util.concurrent.TimeUnit

class YearProgressWidget :
  MelneTix(R.layout.widget_suit_2_module_down_timw_21_3, "suit_2_down_time_21_3") {

  override fun createRemoteViews(context: Context): RemoteViews {
    val remoteViews =
      RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
    r_2.setViewImage(inflateView(context, null), 630, 90, 0f, "bitmap", remoteViews, R.id.mw_item_bg)
    return remoteViews
  }

  override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
  }

  override fun bindView(view: View) {
    // The start passes through DateEntity.resolveDate. The end falls back to the current time when
    // null, in which case the maximum equals the progress.
    val converter = DateEntity(CountDownTimePicker.getDefaultStartCalendar().time)
    val endDate = CountDownTimePicker.getDefaultEndCalendar().time
    view.findViewById<MWProgressView>(R.id.mw_progress)?.apply {
      // The maximum, the progress and the text all call countUnits with the same flag and unit, so
      // the three count days the same way.
      setProgressMax(
        DateRangeUtil.countUnits(
          true,
          converter.resolveDate(null),
          endDate ?: Date(),
          TimeUnit.DAYS
        )
      )
      setProgress(
        DateRangeUtil.countUnits(
          true,
          converter.resolveDate(null),
          Date(),
          TimeUnit.DAYS
        )
      )
    }
    view.findViewById<TextView>(R.id.mw_text)?.apply {
      text =
        context.getString(R.string.mw_suit_this_year_is_over)
    }
    view.findViewById<TextView>(R.id.mw_progress_text)?.apply {
      // The percentage is an integer and truncates: 73 elapsed days of 365 give 7300 / 365 = 20.
      text =
        (DateRangeUtil.countUnits(
          true,
          converter.resolveDate(null),
          Date(),
          TimeUnit.DAYS
        ) * 100 / DateRangeUtil.countUnits(
          true,
          converter.resolveDate(null),
          endDate ?: Date(),
          TimeUnit.DAYS
        )).toString()
    }
  }


}
