/*
 * Draws a days-remaining countdown between the default start and end dates of CountDownTimePicker
 * onto a view. All numbers come from DateRangeUtil.countUnits day counts. For the home screen, a
 * freshly inflated copy of that view is handed to r_2.setViewImage, which targets the image item
 * of a RemoteViews.
 */
package suit2

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.r_2
import app.battery.DateRangeUtil
import app.widget.picker.CountDownTimePicker
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import java.util.Date
import java.util.concurrent.TimeUnit

class CountdownWidget : MelneTix(
    R.layout.widget_suit_6_module_down_timw_16_15,
    "suit_6_down_time_16_15"
) {

    override fun bindView(view: View) {
        val start = CountDownTimePicker.getDefaultStartCalendar().time
        val end = CountDownTimePicker.getDefaultEndCalendar().time
        val units = TimeUnit.DAYS

        val firstDate = start
        val endDate = end
        // Days from now to the end date. This one value feeds all three digit boxes and the unit
        // label.
        val remaining = DateRangeUtil.countUnits(
            true, Date(), endDate, units
        )

        // Max is the whole span in days and progress is the days already past. With a 365-day span
        // and 100 days gone, the bar sits at 100 of 365.
        view.findViewById<MWProgressView>(R.id.mw_progress)?.let { it ->
            it.setProgressMax(
                DateRangeUtil.countUnits(
                    true, firstDate, endDate, units
                )
            )
            it.setProgress(
                DateRangeUtil.countUnits(
                    true, firstDate, Date(), units
                )
            )
        }




        view.findViewById<TextView>(R.id.mw_text)?.let {
            it.text = it.context.getString(R.string.mw_suit_time_countdown_newyear)
        }

        // The three boxes show hundreds, tens and ones. For example, 123 remaining gives 1, 2 and
        // 3, and 7 remaining gives 0, 0 and 7.
        view.findViewById<TextView>(R.id.mw_down_day_3)?.let {
            it.text = (remaining / 100).toString()
        }
        view.findViewById<TextView>(R.id.mw_down_day_2)?.let {
            it.text = (remaining / 10 % 10).toString()
        }
        view.findViewById<TextView>(R.id.mw_down_day_1)?.let {
            it.text = (remaining % 10).toString()
        }

        // Only counts above one take the plural string, so both 1 and 0 read as singular.
        view.findViewById<TextView>(R.id.mw_down_day_unit)?.let {
            it.text =
                if (remaining > 1) it.context.getString(R.string.mw_suit_time_unit_day_plural) else it.context.getString(
                    R.string.mw_suit_time_unit_day
                )
        }


    }

    /**
     * Nothing is set here. In this class the RemoteViews receive only what createRemoteViews
     * passes.
     */
    override fun bindRemoteViews(context: Context, views: RemoteViews) {
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        // The RemoteViews use the image item layout. r_2.setViewImage gets an inflated view of
        // this widget, the values 320 and 300 and the key "bitmap", aimed at mw_item_bg.
        val view = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        r_2.setViewImage(inflateView(context, null), 320, 300, 0.0f, "bitmap", view, R.id.mw_item_bg)
        return view
    }
}
