/*
 * Fills a progress module with the days between CountDownTimePicker's default start and end dates.
 * The bar's max is the whole span, its progress is the days up to now, and a text shows that share
 * as a percentage. The widget form wraps the inflated view as an image, so bindRemoteViews sets
 * nothing.
 */
package app.widget.suit

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.r_2
import app.battery.DateRangeUtil
import app.date.DateEntity
import app.widget.picker.CountDownTimePicker
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import java.util.Date
import java.util.concurrent.TimeUnit

class YearProgressWidget : MelneTix(R.layout.widget_suit_3_module_down_timw_21_7, "suit_2_down_time_21_3") {

    override fun bindRemoteViews(context: Context, views: RemoteViews) {}

    override fun bindView(view: View) {
        val timeUnit = TimeUnit.DAYS
        val dateEntity = DateEntity(CountDownTimePicker.getDefaultStartCalendar().time)
        val endCalendarTime = CountDownTimePicker.getDefaultEndCalendar().time

        // Both counts start from the same resolved start date and use DAYS, so progress and max
        // are in the same unit.
        view.findViewById<MWProgressView?>(R.id.mw_progress)?.run {
            setProgressMax(
                DateRangeUtil.countUnits(true, dateEntity.resolveDate(null), endCalendarTime, timeUnit))
            setProgress(
                DateRangeUtil.countUnits(true, dateEntity.resolveDate(null), Date(), timeUnit))
        }
        view.findViewById<TextView?>(R.id.mw_text)?.let {
            it.text = it.context.getString(R.string.mw_suit_this_year_is_over)
        }
        view.findViewById<TextView?>(R.id.mw_progress_text)?.run {

            // Multiplies elapsed days by 100 and divides by the total days; for example, 73 of 365
            // shows about 20. It calls Date() again, separately from the bar's reading.
            text =
                (DateRangeUtil.countUnits(true, dateEntity.resolveDate(null), Date(), timeUnit) * 100 / DateRangeUtil.countUnits(
                    true, dateEntity.resolveDate(null), endCalendarTime, timeUnit
                )
                        ).toString()
        }
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        val contentView =
            RemoteViews(
                context.packageName,
                R.layout.mw_widget_layout_image_item_wh_match
            )
        r_2.setViewImage(inflateView(context, null), 630, 210, 0f, "bitmap", contentView, R.id.mw_item_bg)
        return contentView
    }
}
