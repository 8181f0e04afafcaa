/*
 * Base for pieces of a widget suit built from one layout resource: createRemoteViews and
 * inflateView each create that layout, for a RemoteViews or an ordinary view, and then call the
 * matching subclass hook to fill it. applyTextSizeWorkaround adds text auto-sizing on older
 * Android versions, and the companion gives the localized name of the current month or weekday.
 */
package app.widget.suit5

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.TextView
import app.model2.TextAutoSizer
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.gif.TaskRunnable
import java.util.Calendar

abstract class MelneTix(val layoutId: Int, tag: String) {

    fun applyTextSizeWorkaround(textView: TextView) {
        // Returns at once on API 26 and up, the level where TextView has built-in auto-sizing.
        if (Build.VERSION.SDK_INT >= 26) {
            return
        }
        if (textView.measuredWidth <= 0 || textView.measuredHeight <= 0) {
            // Not measured yet: retry once the view has been laid out
            textView.post(TaskRunnable(7, textView, this))
            return
        }
        // The sizer runs once now; the layout listener is registered on the view, and the
        // attach-state listener removes it again when the view detaches from its window.
        val mTextAutoSizer = TextAutoSizer(textView)
        mTextAutoSizer.start()
        val changeListener: LayoutChangeListener = LayoutChangeListener(mTextAutoSizer)
        textView.addOnAttachStateChangeListener(
            AttachStateListener(
                changeListener
            )
        )
        textView.addOnLayoutChangeListener(changeListener)
        textView.textSize
    }

    abstract fun bindRemoteViews(mContext: Context, viewsSuit: RemoteViews)
    abstract fun bindView(view: View)

    open fun createRemoteViews(mContext: Context): RemoteViews {
        // The layout is read from this app's package, so layoutId must be one of its resources.
        val remoteViews = RemoteViews(mContext.packageName, layoutId)
        bindRemoteViews(mContext, remoteViews)
        return remoteViews
    }

    fun inflateView(context: Context, parent: ViewGroup?): View {
        // attachToRoot is false, so parent only supplies layout params and the caller must add the
        // view itself.
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        bindView(view)
        return view
    }

    companion object {

        fun monthName(context: Context?): String {
            // Calendar.MONTH counts from zero in the default time zone, e.g. March is 2 and maps
            // to mw_suit_month_march; the else branch yields 0, which becomes an empty string.
            val month = when (Calendar.getInstance().get(Calendar.MONTH)) {
                Calendar.JANUARY -> R.string.mw_suit_month_january
                Calendar.FEBRUARY -> R.string.mw_suit_month_february
                Calendar.MARCH -> R.string.mw_suit_month_march
                Calendar.APRIL -> R.string.mw_suit_month_april
                Calendar.MAY -> R.string.mw_suit_month_may
                Calendar.JUNE -> R.string.mw_suit_month_june
                Calendar.JULY -> R.string.mw_suit_month_july
                Calendar.AUGUST -> R.string.mw_suit_month_august
                Calendar.SEPTEMBER -> R.string.mw_suit_month_september
                Calendar.OCTOBER -> R.string.mw_suit_month_october
                Calendar.NOVEMBER -> R.string.mw_suit_month_november
                Calendar.DECEMBER -> R.string.mw_suit_month_december
                else -> 0
            }
            // An empty string is returned when context is null or no resource was chosen.
            return if (month != 0 && context != null && context.resources != null && context.resources.getString(
                    month
                ) != null
            ) {
                context.resources.getString(month)
            } else ""
        }

        fun weekdayName(context: Context?): String {
            // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); the same empty-string rule as
            // monthName applies.
            val week = when (Calendar.getInstance()[Calendar.DAY_OF_WEEK]) {
                Calendar.SUNDAY -> R.string.mw_suit_week_sunday
                Calendar.MONDAY -> R.string.mw_suit_week_monday
                Calendar.TUESDAY -> R.string.mw_suit_week_tuesday
                Calendar.WEDNESDAY -> R.string.mw_suit_week_wednesday
                Calendar.THURSDAY -> R.string.mw_suit_week_thursday
                Calendar.FRIDAY -> R.string.mw_suit_week_friday
                Calendar.SATURDAY -> R.string.mw_suit_week_saturday
                else -> 0
            }
            return if (week != 0 && context != null && context.resources != null && context.resources.getString(
                    week
                ) != null
            ) {
                context.resources.getString(week)
            } else ""
        }


    }
}
