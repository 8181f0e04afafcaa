/*
 * Shows a bottom sheet listing the carousel intervals from a resource array. The current value is
 * highlighted. A tap on a row reports that row's position to an internal listener. That listener
 * converts the position into milliseconds, forwards it to `timeSelectedListener` and closes the
 * sheet. Unit labels are rendered smaller through a custom `<size>` HTML tag.
 */
package app.history3

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telnerex.magicwidgets.R
import org.xml.sax.XMLReader

class HistoryCarouselDialog(context: Context, selectedSeconds: Int) : BottomSheetDialog(context, R.style.BottomSheetDialog) {

    /**
     * Interval values in seconds; 0 stands for no carousel, and values of 60 or more are shown as
     * whole minutes.
     */
    val carouselValues: IntArray = context.resources.getIntArray(R.array.history_carousel)
    val sheetView: View
    var timeSelectedListener: OnTimeSelectedListener? = null

    init {
        val view = layoutInflater.inflate(R.layout.mw_carousel_setting_layout, null) as View
        val minuteList: RecyclerView? = view.findViewById<View>(R.id.mw_carousel_list) as RecyclerView?
        if (minuteList != null) {
            minuteList.layoutManager = LinearLayoutManager(context)
            // indexOf gives -1 when the passed seconds are not in the array, and then no row is
            // highlighted.
            val selectedIndex = carouselValues.indexOf(selectedSeconds)
            // Maps a row position to its seconds and scales it to milliseconds, e.g. a row holding
            // 300 is reported as 300000.
            val defaultSelectedListener = object : OnTimeSelectedListener {
                override fun onSelect(value: Int, label: String) {
                    val ms = carouselValues[value]
                    val listener = timeSelectedListener
                    if (listener != null) {
                        listener.onSelect(ms * 1000, label)
                    }
                    this@HistoryCarouselDialog.dismiss()
                }
            }
            val adapter5 = CarouselAdapter(carouselValues, selectedIndex, defaultSelectedListener)
            minuteList.adapter = adapter5
        }
        setContentView(view)
        // Read after setContentView, because only then does the content view have the sheet
        // container as its parent.
        sheetView = view.parent as View
        dismissWithAnimation = true
        val behavior = BottomSheetBehavior.from(sheetView)
        // With hiding disabled, the sheet cannot be swiped away.
        behavior.isHideable = false
    }

    class CarouselAdapter(private val values: IntArray, private val selectedIndex: Int, private val listener: OnTimeSelectedListener?) : RecyclerView.Adapter<CarouselViewHolder>() {

        override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
            val min = values[position]
            val isSelected = selectedIndex == position
            holder.selectedIcon.setSelected(isSelected)
            if (isSelected) {
                holder.minuteText.setTextSize(20f)
                holder.itemView.setBackgroundColor(Color.parseColor("#F1F1F1"))
            } else {
                holder.minuteText.setTextSize(18f)
                holder.itemView.setBackgroundColor(Color.parseColor("#00000000"))
            }
            // The label passed on depends on the value. A value of 0 gives the no-carousel text.
            // Values of 60 or more give whole minutes, truncated, so 90 becomes "1" plus the
            // minute unit. Smaller values give seconds, so 45 becomes "45" plus the second unit.
            holder.itemView.setOnClickListener(CarouselItemClickListener(holder, min, position, if (min == 0) holder.itemView.context.getText(R.string.mw_history_no_carousel).toString() else if (min / 60 > 0) (min / 60).toString() + holder.itemView.context.getString(R.string.mw_mimute_unit) else min.toString() + holder.itemView.context.getString(R.string.mw_time_unit_second)))
            if (min == 0) {
                holder.minuteText.text = holder.itemView.context.getText(R.string.mw_history_no_carousel).toString()
            } else {
                holder.minuteText.text = Html.fromHtml(holder.buildLabelHtml(min, if (selectedIndex == position) "#000000" else "#888888"), null, MinuteSizeTagHandler())
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder = CarouselViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mw_carousel_item_layout, parent, false), listener)

        override fun getItemCount(): Int = values.size
    }

    class CarouselViewHolder(item: View, val listener: OnTimeSelectedListener?) : RecyclerView.ViewHolder(item) {
        val minuteText: TextView = item.findViewById<View>(R.id.mw_carousel_minute) as TextView
        val selectedIcon: ImageView = item.findViewById<View>(R.id.mw_carousel_selected_icon) as ImageView

        /**
         * Builds the number followed by its unit, and wraps the unit in a colour font tag plus the
         * custom `<size>` tag. The integer division follows the same minute rule as the adapter.
         */
        fun buildLabelHtml(minutes: Int, color: String): String = if (minutes / 60 > 0) (minutes / 60).toString() + " <font color=\"" + color + "\"><size>" + itemView.context.getString(R.string.mw_mimute_unit) + "</size></font>" else minutes.toString() + " <font color=\"" + color + "\"><size>" + itemView.context.getString(R.string.mw_time_unit_second) + "</size></font>"
    }

    /**
     * The value argument means a row position when the adapter calls it, and milliseconds when the
     * dialog forwards it.
     */
    interface OnTimeSelectedListener {
        fun onSelect(value: Int, label: String)
    }

    /**
     * Html.fromHtml passes the unknown `<size>` tag here. The handler records where the tag opens
     * and, when it closes, applies a 14dip AbsoluteSizeSpan over that range. It holds a single
     * start index, so nested size tags are not supported.
     */
    class MinuteSizeTagHandler : Html.TagHandler {
        private var endIndex: Int = 0
        private var startIndex: Int = 0

        override fun handleTag(opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?) {
            if (TextUtils.equals(tag?.lowercase(), "size")) {
                if (opening) {
                    startIndex = output?.length ?: 0
                } else {
                    endIndex = output?.length ?: 0
                    output?.setSpan(AbsoluteSizeSpan(14, true), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }
}
