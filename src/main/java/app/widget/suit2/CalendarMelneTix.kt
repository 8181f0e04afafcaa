/*
 * Renders the week-strip calendar module. bindView shows the indicator for today's weekday and
 * hides the other six. createRemoteViews inflates the module, draws it into a bitmap and sets that
 * bitmap on a single full-size image item. bindRemoteViews does nothing here.
 */
package app.widget.suit2

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R
import java.util.Calendar
import analytics2.BitmapUtils

class CalendarMelneTix : MelneTix(R.layout.widget_suit_5_module_calendar_21_5, "suit_5_calendar_21_5") {
    /**
     * Ordered Sunday first, so an index equals Calendar.DAY_OF_WEEK minus one (SUNDAY is 1,
     * SATURDAY is 7).
     */
    private val dayIndicatorIds = intArrayOf(
            R.id.mw_week_sun_indi, R.id.mw_week_mon_indi, R.id.mw_week_tue_indi,
            R.id.mw_week_wed_indi, R.id.mw_week_thur_indi, R.id.mw_week_fri_indi,
            R.id.mw_week_sat_indi)

    override fun createRemoteViews(context: Context): RemoteViews {
        // Draws a freshly inflated copy of the module into a bitmap sized by 420 and 100.
        val mBitmap = BitmapUtils.viewToBitmap(
                inflateView(context, null),
                420, 100, 0f)
        val remoteViews = RemoteViews(context.packageName,
                R.layout.mw_widget_layout_image_item_wh_match)
        remoteViews.setImageViewBitmap(R.id.mw_item_bg, mBitmap)
        return remoteViews
    }

    override fun bindView(view: View) {
        val currentWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        var j = 0
        for (i in dayIndicatorIds) {
            // On a Wednesday, DAY_OF_WEEK is 4, so only position 3 (mw_week_wed_indi) matches.
            val position = j++
            if (position == currentWeek - 1) {
                view.findViewById<ImageView?>(i)?.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps each hidden indicator's space, so the row does
                // not shift.
                view.findViewById<ImageView?>(i)?.visibility = View.INVISIBLE
            }
        }
    }

    override fun bindRemoteViews(context: Context, remoteViews: RemoteViews) {
    }
}
