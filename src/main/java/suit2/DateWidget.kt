/*
 * Sets the week-day view of this date module to a bundled font. For the home screen, an inflated
 * copy of the layout is handed to r_2.setViewImage on the image item of a RemoteViews.
 */
package suit2

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import androidx.activity.r_2
import app.font.FontManager
import androidx.core.content.res.ResourcesCompat
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWWeekDayView

class DateWidget : MelneTix(
    R.layout.widget_suit_6_module_date_16_4,
    "suit_6_date_16_4"
) {

    override fun createRemoteViews(context: Context): RemoteViews {
        val view = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item_wh_match)
        // The same call pattern as the other modules, here with the values 320 and 80.
        r_2.setViewImage(inflateView(context, null), 320, 80, 0.0f, "bitmap", view, R.id.mw_item_bg)
        return view
    }

    override fun bindView(view: View) {
        val weekDayView = view.findViewById<MWWeekDayView>(R.id.mw_week_day_view)
        weekDayView?.let {
            val context = it.context
            val fontCache = FontManager.fontCache
            // ResourcesCompat.getFont loads the bundled font by resource id each time the view is
            // bound.
            it.setTypeface(ResourcesCompat.getFont(context, R.font.youshebiaotihei_2))
        }
    }

    override fun bindRemoteViews(context: Context, views: RemoteViews) {}
}
