/*
 * Shows how far the default countdown range from CountDownTimePicker has run, counted in days. The
 * bar's maximum is the number of days from the range start to its end. Its progress is the number
 * of days from the start to now, and the text shows progress times 100 divided by the maximum,
 * with a percent sign. createRemoteViews sends the view from inflateView at 200 by 100 to
 * r_2.setViewImage, so bindRemoteViews is empty.
 */
package app.suit2

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.r_2
import app.date.DateEntity
import app.battery.DateRangeUtil
import app.widget.picker.CountDownTimePicker
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import java.util.Date
import java.util.concurrent.TimeUnit

class YearProgressSuit : MelneTix(R.layout.widget_suit_10_module_down_timw_10_5, "suit_10_down_time_10_5") {
    override fun bindView(parentView: View) {
        val unit = TimeUnit.DAYS
        val start = DateEntity(CountDownTimePicker.getDefaultStartCalendar().time)
        val end: Date? = CountDownTimePicker.getDefaultEndCalendar().time
        val progressView = parentView.findViewById<MWProgressView>(R.id.mw_progress)
        // If the default end calendar gives a null time, the range ends now, so the maximum equals
        // the current progress and the bar shows as full.
        progressView?.setProgressMax(
            DateRangeUtil.countUnits(
                true,
                start.resolveDate(null),
                end ?: Date(),
                unit
            )
        )
        // Progress uses the same start, unit and true flag as the maximum, so the two counts can
        // be compared.
        progressView?.setProgress(
            DateRangeUtil.countUnits(
                true,
                start.resolveDate(null),
                Date(),
                unit
            )
        )
        val descTextView = parentView.findViewById<TextView>(R.id.mw_text)
        if (descTextView != null) {
            descTextView.text = descTextView.context.getString(R.string.mw_suit_this_year_is_over)
        }
        val progressTextView = parentView.findViewById<TextView>(R.id.mw_progress_text)
        if (progressTextView != null) {
            // This recomputes both counts rather than reading the bar, with a fresh Date() for now
            // and the same null fallback for the end.
            progressTextView.text = (DateRangeUtil.countUnits(
                true,
                start.resolveDate(null),
                Date(),
                unit
            ) * 100 / DateRangeUtil.countUnits(
                true,
                start.resolveDate(null),
                end ?: Date(),
                unit
            )).toString() + "%"
        }
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        val rv = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        val w = 200
        val h = 100
        r_2.setViewImage(inflateView(context, null), w, h, 0.0f, "bitmap", rv, R.id.mw_item_bg)
        return rv
    }

    override fun bindRemoteViews(context: Context, rv: RemoteViews) {}
}
