/*
 * Renders a countdown of days to the next February 14 as a widget image. createRemoteViews
 * inflates layoutId offscreen, writes the count into mw_down_time, draws the view into a 640x360
 * bitmap (a 16:9 frame) and sets it on the image item of a separate RemoteViews layout. bindView
 * writes the same count straight into a live view. Both paths read the clock again through
 * daysUntilValentines on each call.
 */
package widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import analytics2.BitmapUtils
import app.battery.DateRangeUtil
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class DownTime16x9Widget :
    MelneTix(R.layout.widget_suit_13_module_down_time_16_9, "suit_13_down_time_16_9") {
    override fun createRemoteViews(context: Context): RemoteViews {
        val rv = RemoteViews(
            context.packageName,
            R.layout.mw_widget_layout_image_item_wh_match
        )
        val view = LayoutInflater.from(context)
            .inflate(layoutId, null, false)
        val tv = view.findViewById<TextView>(R.id.mw_down_time)
        tv?.text = daysUntilValentines()
        val bitmap = BitmapUtils.viewToBitmap(view, 640, 360, 0f)
        rv.setImageViewBitmap(R.id.mw_item_bg, bitmap)
        return rv
    }

    override fun bindRemoteViews(context: Context, rv: RemoteViews) {

    }

    override fun bindView(v: View) {
        val tv = v.findViewById<TextView>(R.id.mw_down_time)
        tv?.let {
            it.text = daysUntilValentines()
            applyTextSizeWorkaround(it)
        }
    }

    companion object {
        /**
         * Days left until the next February 14, or "0" on that day.
         */
        @JvmStatic
        fun daysUntilValentines(): String {
            val calendar = Calendar.getInstance()
            // Calendar.MONTH is zero-based, so 1 is February; for example on March 3 month is 2,
            // the year moves ahead and the target becomes February 14 of next year.
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            // Past February 14 this year: count towards next year's date
            when {
                month > 1 -> calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1)
                month == 1 && day > 14 -> calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1)
                // On the day itself the method returns before countUnits is called.
                month == 1 && day == 14 -> return "0"
            }

            calendar.set(Calendar.MONTH, Calendar.FEBRUARY)
            // Only year, month and day are changed, so the target keeps the current time of day.
            calendar.set(Calendar.DAY_OF_MONTH, 14)

            val targetDate = calendar.time
            val currentDate = Date()

            val days = DateRangeUtil.countUnits(
                true,
                targetDate,
                currentDate,
                TimeUnit.DAYS
            )

            // Shows one more than countUnits gives, e.g. 9 becomes "10". The text must parse
            // as an integer.
            return (days.toString().toInt() + 1).toString()
        }
    }
}
