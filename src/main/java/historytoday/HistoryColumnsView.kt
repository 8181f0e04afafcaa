/*
 * A vertical LinearLayout that shows a size-dependent number of history rows, each inflated on
 * demand and stretched by equal weight. bindStyle (or setConfig) must come first: it stores the
 * style and size and sets weightSum to the slot count that bindItems relies on. bindItems then
 * reuses or inflates rows under fixed ids, hides rows past the item count, and fills each row's
 * year, divider and content. Typeface, gradient colour, shadow and text size go through
 * applyStyle, which touches only rows already added, so styles set before rows exist do not reach
 * them. Size cases are chosen by WidgetSize ordinal: 0, 1, and everything else, including null.
 */
package historytoday

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.WidgetHistoryToday
import app.model2.WidgetStyle
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import gradient.GradientSpec
import app.util.ListUtils
import display.DensityUtils
import logging.Logger
import widget3.WidgetSize
import config.AppConfig

class HistoryColumnsView(context: Context) : LinearLayout(context, null) {
    /**
     * Ids of the two text views inside each row that applyStyle restyles.
     */
    val yearAndContentIds: ArrayList<Int>
    /**
     * Fixed ids given to rows as they are inflated, and how bindItems finds them again; countFor
     * must never exceed these six entries or itemIds[index] throws.
     */
    val itemIds: ArrayList<Int>

    /**
     * Used only in the log tag in onSizeChanged.
     */
    var historyType: WidgetStyle? = null
    /**
     * Set by bindStyle, not by bindItems, and read by onSizeChanged to pick the text size.
     */
    var size: WidgetSize? = null

    init {
        orientation = VERTICAL
        yearAndContentIds =
            ListUtils.arrayListOf(arrayOf(R.id.mw_history_year, R.id.mw_history_content))
        itemIds = ListUtils.arrayListOf(
            arrayOf(
                R.id.mw_history_item_1,
                R.id.mw_history_item_2,
                R.id.mw_history_item_3,
                R.id.mw_history_item_4,
                R.id.mw_history_item_5,
                R.id.mw_history_item_6
            )
        )
    }

    /**
     * Shows min(items.size, countFor(size)) rows: five items at ordinal 1 give count 3, so rows 0
     * to 2 are filled and any further slots stay GONE.
     */
    fun bindItems(items: List<WidgetHistoryToday?>?, size: WidgetSize?) {
        // Null items give count 0, so every slot is hidden.
        var count = (items?.size ?: 0).coerceAtMost(countFor(size))
        // branches follow the declaration order of WidgetSize
        val layout = when (size?.ordinal) {
            0 -> {
                R.layout.mw_widget_history_item
            }

            1 -> {
                R.layout.mw_widget_history_item_mid
            }

            else -> R.layout.mw_widget_history_item_large
        }
        // Iterates every slot for the size rather than only count, so hidden slots are still
        // created; rows left from an earlier, larger size beyond totalNum are not touched.
        val totalNum = countFor(size)
        (0 until totalNum).forEach { index ->
            var view = this.findViewById<View?>(itemIds[index])
            // A row that already exists keeps the layout it was first inflated with, even if size
            // has changed since.
            if (view == null) {
                view = LayoutInflater.from(context)
                    .inflate(layout, this, false)?.also { view ->
                        view.id = itemIds[index]
                        (view.layoutParams as LayoutParams).also {
                            // MATCH_PARENT width with zero height and weight 1, so rows share the
                            // height equally against the weightSum set in bindStyle.
                            it.width = -1
                            it.height = 0
                            it.weight = 1f
                        }
                        addView(view)
                    }
            }
            view!!.let { itemView ->
                if (index >= count) {
                    itemView.visibility = GONE
                } else {
                    itemView.visibility = View.VISIBLE
                    if (items != null) {
                        val item: WidgetHistoryToday? = items[index]
                        // The item!! means a null entry within the visible range throws; an empty
                        // title hides the year and the divider line.
                        val isEmpty = TextUtils.isEmpty(item!!.title)
                        if (isEmpty) {
                            itemView.findViewById<TextView>(R.id.mw_history_year).visibility =
                                GONE
                            (itemView.findViewById<View?>(R.id.mw_history_line))?.visibility =
                                GONE
                            // In the 2x2 size the content loses its top margin when there is no
                            // year, and gets a 9dp top margin when the year is shown.
                            if (size == WidgetSize.SIZE_2X2) {
                                val view2: TextView? =
                                    itemView.findViewById<TextView>(R.id.mw_history_content)
                                if (view2 != null) {
                                    val layoutParams: ConstraintLayout.LayoutParams? =
                                        view2.layoutParams as ConstraintLayout.LayoutParams?
                                    layoutParams?.setMargins(0, 0, 0, 0)
                                }
                            }
                        } else {
                            itemView.findViewById<TextView?>(R.id.mw_history_year)
                                ?.also { textView ->
                                    textView.visibility = View.VISIBLE
                                    textView.text = item.title

                                }
                            (itemView.findViewById<View?>(R.id.mw_history_line))?.visibility =
                                View.VISIBLE
                            if (size == WidgetSize.SIZE_2X2) {
                                val view3: TextView? =
                                    itemView.findViewById<TextView>(R.id.mw_history_content)
                                if (view3 != null) {
                                    val layoutParams2: ConstraintLayout.LayoutParams? =
                                        view3.layoutParams as ConstraintLayout.LayoutParams?
                                    if (layoutParams2 != null) {
                                        layoutParams2.setMargins(
                                            0,
                                            DensityUtils.dpToPx(context, 9f),
                                            0,
                                            0
                                        )
                                    }
                                }
                            }
                        }
                        // The content shows the link when it is non-empty, otherwise the
                        // description.
                        itemView.findViewById<TextView>(R.id.mw_history_content).text =
                            if (TextUtils.isEmpty(item.link)) item.description else item.link
                    }
                }
            }

        }

    }

    /**
     * Dispatches on the runtime type of the value; unmatched types and null change nothing.
     */
    fun <T> applyStyle(item: T?) {
        item?.let { spec ->
            itemIds.forEach { itemId ->
                this.findViewById<View?>(itemId)?.let { itemView ->
                    yearAndContentIds.forEach { viewId ->
                        itemView.findViewById<GradientColorTextView>(viewId)?.let { textView ->
                            when (spec) {
                                is Typeface -> textView.typeface = spec
                                is GradientSpec -> textView.setTextColor(spec)
                                is ShadowLayer -> textView.setShadowLayer(
                                    spec.radius,
                                    spec.dx,
                                    spec.dy,
                                    spec.color
                                )

                                is Float -> {
                                    // A Float is taken as a size in dp, and the height is reset to
                                    // wrap so the larger text is not clipped.
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, spec)
                                    textView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** Sets the style and size the rows are laid out for (bindStyle). */
    fun setConfig(type: WidgetStyle?, size: WidgetSize?) = bindStyle(type, size)

    /**
     * weightSum equals the slot count, so with four large slots each weighted row gets a quarter
     * of the height.
     */
    fun bindStyle(type: WidgetStyle?, size: WidgetSize?) {
        this.historyType = type
        this.size = size
        gravity = if (size == WidgetSize.SIZE_2X2) Gravity.CENTER_VERTICAL else Gravity.CENTER_HORIZONTAL
        weightSum = countFor(size).toFloat()
    }


    /**
     * Chooses 7f below a per-size threshold: ordinal 0 checks width against 138dp (10f), ordinal 1
     * checks height against 96.6dp (10.67f), and anything else, including null, checks width
     * against 309dp (14f).
     */
    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
        val textSize = when (size?.ordinal) {
            0 -> {
                if (newWidth >= DensityUtils.dpToPx(context, 138f)) 10f else 7f
            }

            1 -> {
                if (newHeight >= DensityUtils.dpToPx(context, 96.6f)) 10.67f else 7f
            }

            else -> {
                if (newWidth >= DensityUtils.dpToPx(context, 309f)) 14f else 7f
            }
        }
        // Logged at error level on every size change.
        Logger.e("${TAG}_${this.historyType}_${this.size}", "${newWidth} x $newHeight, text size  is ::: ${textSize}")
        applyStyle(textSize)
    }

    fun setTextColor(item: GradientSpec?) {
        this.applyStyle(item)
    }

    fun setTextShadow(item: ShadowLayer?) {
        this.applyStyle(item)
    }

    fun setTextTypeface(item: Typeface?) {
        this.applyStyle(item)
    }


    companion object {
        val TAG = HistoryColumnsView::class.simpleName

        val COUNT_SMALL = 1
        val COUNT_MEDIUM = 3
        /**
         * Fixed once when the class loads, from AppConfig: 6 slots when extended, otherwise 4.
         */
        val COUNT_LARGE = if (AppConfig.isExtended()) {
            6
        } else {
            4
        }

        /**
         * Ordinal 0 gives 1, ordinal 1 gives 3, and any other value, including null, gives
         * COUNT_LARGE.
         */
        fun countFor(size: WidgetSize?): Int {
            return when (size?.ordinal) {
                0 -> {
                    COUNT_SMALL
                }

                1 -> {
                    COUNT_MEDIUM
                }

                else -> COUNT_LARGE
            }
        }
    }

}
