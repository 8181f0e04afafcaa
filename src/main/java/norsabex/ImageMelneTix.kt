/*
 * Renders a widget module in one of two modes chosen by the constructor: a ViewFlipper carousel of
 * the drawables in imageIds, or a time, weekday and date display. bindView fills an inflated view
 * tree, and bindRemoteViews fills home-screen RemoteViews for the same mode. Subclasses can
 * override imageIds to change the carousel pages.
 */
package norsabex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextClock
import android.widget.TextView
import android.widget.ViewFlipper
import analytics2.DateAndZipUtils
import app.widget.suit5.MelneTix
import com.telnerex.magicwidgets.R

open class ImageMelneTix : MelneTix {

    /**
     * This is a getter, so a new array is built on every read; each bind method reads it once per
     * call.
     */
    open val imageIds: IntArray
        get() = intArrayOf(
            R.drawable.mw_bg_suit_14_img_1,
            R.drawable.mw_bg_suit_14_img_2,
            R.drawable.mw_bg_suit_14_img_3,
            R.drawable.mw_bg_suit_14_img_4
        )

    // 0 shows the image carousel, 1 shows the time, weekday and date
    private var mode = 0

    constructor(tag: String) : super(R.layout.widget_suit_14_image, tag) {
        mode = 0
    }
    /**
     * The no-argument form uses the suit_5 time layout and switches to time mode.
     */
    constructor() : super(R.layout.widget_suit_5_module_time_21_9, "suit_5_time_21_9") {
        mode = 1
    }
    /**
     * The Int argument is ignored; this delegates to the "suit_14_img" tag constructor, which
     * already selects carousel mode.
     */
    constructor(i: Int) : this("suit_14_img") {
        mode = 0
    }

    override fun bindView(root: View) {
        if (mode != 0) {
            val timeView = root.findViewById<TextClock?>(R.id.mw_time)
            val textView = timeView
            if (textView != null) {
                applyTextSizeWorkaround(textView)
            }

            val tvWeek = root.findViewById<TextView?>(R.id.mw_week)
            if (tvWeek != null) {
                tvWeek.text = MelneTix.weekdayName(tvWeek.context)
                applyTextSizeWorkaround(tvWeek)
            }

            val tvDate = root.findViewById<TextView?>(R.id.mw_date)
            if (tvDate != null) {
                // Month and day are joined with a hyphen, month first.
                tvDate.text = DateAndZipUtils.getMonthNumberPadded() + "-" + DateAndZipUtils.getDayOfMonthPadded()
                applyTextSizeWorkaround(tvDate)
            }
        } else {
            val flipper = root.findViewById<ViewFlipper?>(R.id.mw_widget_flipper)
            if (flipper != null) {
                // Clearing first keeps repeated binds from stacking duplicate pages.
                flipper.removeAllViews()
                for (resId in imageIds) {
                    val itemView = LayoutInflater.from(flipper.context).inflate(R.layout.mw_widget_layout_image_item, flipper, false)
                    val ivBg = itemView.findViewById<ImageView?>(R.id.mw_item_bg)
                    ivBg?.setImageResource(resId)
                    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for each page.
                    flipper.addView(itemView, -1, -2)
                }
            }
        }
    }

    override fun bindRemoteViews(context: Context, rv: RemoteViews) {
        if (mode != 0) {
            // Only the weekday and date are written here; mw_time gets no text on this path.
            rv.setTextViewText(R.id.mw_week, weekdayName(context))
            rv.setTextViewText(R.id.mw_date, DateAndZipUtils.getMonthNumberPadded() + "-" + DateAndZipUtils.getDayOfMonthPadded())
        } else {
            // This mirrors the inflated path by clearing first, then adding one child RemoteViews
            // per image id.
            rv.removeAllViews(R.id.mw_widget_flipper)
            for (resId in imageIds) {
                val childRv = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item)
                childRv.setImageViewResource(R.id.mw_item_bg, resId)
                rv.addView(R.id.mw_widget_flipper, childRv)
            }
        }
    }
}
