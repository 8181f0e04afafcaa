/*
 * A ConstraintLayout that replaces its children with a background layout chosen by widget size and
 * style, then holds on to the title and date text views inside it. bindLayout must run before
 * setDate or any styling; until then both references are null and those calls do nothing.
 * Typeface, gradient colour and shadow are applied to both views through applyStyle.
 */
package historytoday

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.model2.WidgetStyle
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import gradient.GradientSpec
import widget3.WidgetSize

class HistoryWidgetLayout(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs, R.style.AppTheme) {

    var historyType: WidgetStyle? = null

    var titleView: GradientColorTextView? = null
    var dateView: GradientColorTextView? = null

    fun setDate(date: String) {
        dateView?.text = date
    }

    /**
     * Null or any other type, such as a Float text size, is ignored.
     */
    fun <T> applyStyle(item: T?) {
        when (item) {
            is Typeface -> {
                this.titleView?.typeface = item
                this.dateView?.typeface = item
            }

            is GradientSpec -> {
                this.titleView?.setTextColor(item)
                this.dateView?.setTextColor(item)
            }

            is ShadowLayer -> {
                titleView?.setShadowLayer(item.radius, item.dx, item.dy, item.color)
                dateView?.setShadowLayer(item.radius, item.dx, item.dy, item.color)
            }
        }
    }

    /**
     * The festival style changes the layout only at ordinal 0 and the else branch; ordinal 1
     * always uses the middle layout.
     */
    fun bindLayout(type: WidgetStyle?, size: WidgetSize?) {
        this.historyType = type
        // branches follow the declaration order of WidgetSize
        val layout = when (size?.ordinal) {
            0 -> {
                if (type == WidgetStyle.History_Today_FESTERVAL) {
                    R.layout.mw_widget_history_festival_bg_layout
                } else {
                    R.layout.mw_widget_history_bg_layout
                }
            }

            1 -> {
                R.layout.mw_widget_history_bg_layout_middle
            }

            else -> {
                if (type == WidgetStyle.History_Today_FESTERVAL) {
                    R.layout.mw_widget_history_festival_bg_layout_large
                } else {
                    R.layout.mw_widget_history_bg_layout_large
                }
            }
        }
        if (layout != 0) {
            // Each rebind drops the previous children, so the title and date views are looked up
            // again and any style applied earlier has to be applied again.
            removeAllViews()
            LayoutInflater.from(getContext()).inflate(layout, this)
            titleView = findViewById(R.id.mw_title)
            dateView = findViewById(R.id.mw_date)

            // 113..115 are the ordinals of the history categories in WidgetStyle
            titleView?.setText(
                when (this.historyType?.ordinal) {
                    // Any other style, including null, falls back to the traditional-festival
                    // title.
                    113 -> R.string.mw_history_big_event
                    114 -> R.string.mw_born
                    115 -> R.string.mw_die
                    else -> R.string.mw_festerval_traditional
                }
            )
        }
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


}
