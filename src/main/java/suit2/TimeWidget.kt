/*
 * Shows the date beside the time in one of two formats chosen by variant, in both the inflated
 * view and a RemoteViews. Layout and name come from the companion because they are needed in the
 * superclass constructor call, before the instance exists.
 */
package suit2

import analytics2.DateAndZipUtils
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

class TimeWidget(val variant: Int) : MelneTix(
    layoutForVariant(variant),
    nameForVariant(variant)
) {
    /**
     * Only mw_date is set on the RemoteViews; mw_time is not touched here.
     */
    override fun bindRemoteViews(context: Context, views: RemoteViews) {
        // Only variant 0 gets the two-line weekday and month/day format. Every other variant gets
        // month-day and weekday on one line.
        when (variant) {
            0 -> views.setTextViewText(R.id.mw_date,  weekdayName(context) + "\n" + DateAndZipUtils.getMonthNumberPadded() + "/" + DateAndZipUtils.getDayOfMonthPadded())
            else -> views.setTextViewText(R.id.mw_date, DateAndZipUtils.getMonthNumberPadded() + "-" + DateAndZipUtils.getDayOfMonthPadded() + " " + weekdayName(context))
        }
    }

    override fun bindView(view: View) {
        // Builds the same date text as bindRemoteViews for the inflated view. The time box only
        // gets applyTextSizeWorkaround, and the date box gets it after its text is set.
        when (variant) {
            0 -> {
                view.findViewById<TextView>(R.id.mw_time)?.let {
                    applyTextSizeWorkaround(it)
                }
                view.findViewById<TextView>(R.id.mw_date)?.let {
                    it.text = weekdayName(it.context) + "\n" + DateAndZipUtils.getMonthNumberPadded() + "/" + DateAndZipUtils.getDayOfMonthPadded()
                    applyTextSizeWorkaround(it)
                }
            }
            else -> {
                view.findViewById<TextView>(R.id.mw_time)?.let {
                    applyTextSizeWorkaround(it)
                }
                view.findViewById<TextView>(R.id.mw_date)?.let {
                    it.text = DateAndZipUtils.getMonthNumberPadded() + "-" + DateAndZipUtils.getDayOfMonthPadded() + " " + weekdayName(it.context)
                    applyTextSizeWorkaround(it)
                }
            }
        }
    }


    companion object {

        private fun layoutForVariant(variant: Int): Int {
            // Only variant 1 picks the 36_16 layout; 0, 2 or any other value picks 21_9. So a
            // variant of 2 pairs the one-line date text with the 21_9 layout.
            return if (variant == 1) mw_widget_suit_9_module_time_36_16 else mw_widget_suit_6_module_time_21_9
        }
        const val mw_widget_suit_9_module_time_36_16 = R.layout.widget_suit_9_module_time_36_16
        const val mw_widget_suit_6_module_time_21_9 = R.layout.widget_suit_6_module_time_21_9

        /**
         * Public, so callers can get a variant's name without creating a TimeWidget. It follows
         * the same variant 1 versus everything-else split as the layout.
         */
        fun nameForVariant(variant: Int): String {
            return if (variant == 1) "suit_9_time" else "suit_6_time_21_9"
        }
    }
}
