/*
 * Draws a progress bar and a percentage of how far the current moment is through the range between
 * CountDownTimePicker's default start and end calendars, counted in days by
 * DateRangeUtil.countUnits, under a fixed caption. For the home screen, the inflated view is drawn
 * into a 300 by 120 bitmap. bindRemoteViews adds nothing.
 */
package app.widget.suit6

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import analytics2.BitmapUtils
import app.battery.DateRangeUtil
import app.date.DateEntity
import app.widget.picker.CountDownTimePicker
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import java.util.Date
import java.util.concurrent.TimeUnit

class YearProgressWidget : MelneTix(R.layout.widget_suit_11_module_down_timw_10_4,"suit_11_down_time_10_4") {
    override fun createRemoteViews(context: Context): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        remoteViews.setImageViewBitmap(
            R.id.mw_item_bg,
            BitmapUtils.viewToBitmap(inflateView(context, null), 300, 120, 0f)
        )
        return remoteViews
    }

    override fun bindView(view: View) {
        // Despite its name, timestampString holds the unit TimeUnit.DAYS, so every countUnits call
        // below counts in days.
        val timestampString = TimeUnit.DAYS

        val defaultStartCalendar = CountDownTimePicker.getDefaultStartCalendar()
        val date: Date = defaultStartCalendar.getTime()
        val dateEntity = DateEntity(date)

        val defaultEndCalendar = CountDownTimePicker.getDefaultEndCalendar()
        // Wherever this is null, the ?: Date() fallbacks below use the current time as the end,
        // which makes the maximum equal the progress.
        val time: Date? = defaultEndCalendar.getTime()
        val mProgressView = view.findViewById<MWProgressView>(
            R.id.mw_progress)
        // The maximum is the days from start to end; the progress is the days from start to now.
        mProgressView?.setProgressMax(
                DateRangeUtil.countUnits(
                    true, dateEntity.resolveDate(null),
                    time ?: Date(), timestampString
                )
            )

        mProgressView?.setProgress(
            DateRangeUtil.countUnits(
                true, dateEntity.resolveDate(null),
                Date(), timestampString
            )
        )

        val textView = view.findViewById<TextView>(R.id.mw_text)
        textView?.setText(textView.context.getString(R.string.mw_suit_this_year_is_over))

        // Elapsed days as a percentage of the whole range
        val progressTextView = view.findViewById<TextView>(R.id.mw_progress_text)
        // Multiplies by 100 before dividing, so 200 of 365 days is computed as 20000 / 365. The
        // '%' is appended as a Char after toString.
        progressTextView?.text = (DateRangeUtil.countUnits(
                true, dateEntity.resolveDate(null),
                Date(), timestampString
            )  * 100
                / DateRangeUtil.countUnits(
                true, dateEntity.resolveDate(null),
                time ?: Date(), timestampString
            )) .toString() + '%'

    }

    /**
     * Nothing to bind; the RemoteViews only carries the bitmap from createRemoteViews.
     */
    override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
    }

}
