/*
 * Renders a date module showing the current month name and the day of month into an inflated view.
 * For the widget, that view is wrapped as an image inside a generic image-item RemoteViews layout.
 * bindRemoteViews does nothing, so the RemoteViews carry no separate text.
 */
package app.widget.suit

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import androidx.activity.r_2
import analytics2.DateAndZipUtils
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R
import java.util.Calendar

class DateMelneTix : MelneTix(R.layout.widget_suit_3_module_date_21_9, "suit_3_date_21_9") {

    override fun bindRemoteViews(context: Context, views: RemoteViews) {}

    override fun bindView(view: View) {
        // The month is read from Calendar.getInstance(), which uses the device's default time zone
        // at bind time.
        view.findViewById<TextView?>(R.id.mw_date_month_text)?.let {
            it.text = it.context.run {
                // Calendar.MONTH yields 0 to 11, and each value maps to a month string. The else
                // branch gives 0, which becomes an empty label instead of a resource lookup.
                val resId =
                    when (Calendar.getInstance().get(Calendar.MONTH)) {
                        Calendar.JANUARY -> R.string.mw_suit_month_jan
                        Calendar.FEBRUARY -> R.string.mw_suit_month_feb
                        Calendar.MARCH -> R.string.mw_suit_month_mar
                        Calendar.APRIL -> R.string.mw_suit_month_apr
                        Calendar.MAY -> R.string.mw_suit_month_ma
                        Calendar.JUNE -> R.string.mw_suit_month_jun
                        Calendar.JULY -> R.string.mw_suit_month_jul
                        Calendar.AUGUST -> R.string.mw_suit_month_aug
                        Calendar.SEPTEMBER -> R.string.mw_suit_month_sept
                        Calendar.OCTOBER -> R.string.mw_suit_month_oct
                        Calendar.NOVEMBER -> R.string.mw_suit_month_nov
                        Calendar.DECEMBER -> R.string.mw_suit_month_dec
                        else -> 0
                    }
                if (resId == 0) "" else resources.getString(resId)
            }
            applyTextSizeWorkaround(it)
        }
        view.findViewById<TextView?>(R.id.mw_date_day_text)?.let {
            it.text = DateAndZipUtils.getDayOfMonthPadded().toString()
            applyTextSizeWorkaround(it)
        }
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        // The RemoteViews use the image-item layout. The view from inflateView is passed to
        // r_2.setViewImage with 210 and 90, targeting mw_item_bg.
        val contentView =
            RemoteViews(
                context.packageName,
                R.layout.mw_widget_layout_image_item_wh_match
            )
        r_2.setViewImage(inflateView(context, null), 210, 90, 0f, "bitmap", contentView, R.id.mw_item_bg)
        return contentView
    }
}
