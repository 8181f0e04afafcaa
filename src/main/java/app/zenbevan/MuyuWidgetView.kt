/*
 * Hosts the Muyu widget preview. setStyle discards the current children and inflates one of nine
 * layouts, chosen by style and size. The color and typeface setters then look up views in that
 * inflated layout. Call setStyle first, and reapply colors and typeface after each setStyle,
 * because earlier changes are lost with the removed views. The knock text shows today's count,
 * read from MagicWidgetPrefs.
 */
package app.zenbevan

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.MagicWidgetPrefs
import gradient.GradientSpec
import app.model2.WidgetStyle
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import widget3.WidgetSize

class MuyuWidgetView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    // Per style: small, middle and large layout
    private val styleMap by lazy {
        mapOf(
                Pair(WidgetStyle.Muyu_1, Triple(R.layout.mw_widget_muyu_bg_layout_1,
                        R.layout.mw_widget_muyu_bg_layout_1_middle,
                        R.layout.mw_widget_muyu_bg_layout_1_large)),
                Pair(WidgetStyle.Muyu_2, Triple(R.layout.mw_widget_muyu_bg_layout_2,
                        R.layout.mw_widget_muyu_bg_layout_2_middle,
                        R.layout.mw_widget_muyu_bg_layout_2_large)),
                Pair(WidgetStyle.Muyu_3, Triple(R.layout.mw_widget_muyu_bg_layout_3,
                        R.layout.mw_widget_muyu_bg_layout_3_middle,
                        R.layout.mw_widget_muyu_bg_layout_3_large))
        )
    }

    /**
     * The typeface list and the text-color list both hold only the knock text view.
     */
    private val textViewIds by lazy { listOf(R.id.mw_knock_text) }

    private val colorViewIds by lazy { listOf(R.id.mw_knock_text) }

    /**
     * Views that take the background color through ColorPreviewView.setColor.
     */
    private val bgColorViewIds by lazy { listOf(R.id.mw_bg_view) }

    /**
     * Holds the last style passed to setStyle. setBgColor uses it for the Muyu_2 highlight.
     */
    var style: WidgetStyle? = null

    fun setStyle(style: WidgetStyle?, widgetSize: WidgetSize) {
        this.style = style
        removeAllViews()
        val context: Context = context
        // Any style not in the map, including null, throws. this.style has already been set and
        // the old views are already removed by then.
        val s = styleMap[style] ?: throw RuntimeException("this widget style is not layout")
        // Any size other than SIZE_4X2 or SIZE_4X4, including SIZE_2X2, uses the small layout.
        val layoutId = when (widgetSize) {
            WidgetSize.SIZE_4X2 -> s.second
            WidgetSize.SIZE_4X4 -> s.third
            else -> s.first
        }
        View.inflate(context, layoutId, this)
        // The newly inflated layout has no count yet, so the knock text is filled right away.
        updateKnockText()
    }


    fun setBgColor(color: GradientSpec) {
        bgColorViewIds.forEach {
            (findViewById<ColorPreviewView>(it))?.setColor(color)
            // The mw_bg_light view is shown only for Muyu_2 on a black background. Every other
            // style or color hides it, if the layout has it.
            if (style == WidgetStyle.Muyu_2 && color == GradientSpec.BLACK) {
                findViewById<View>(R.id.mw_bg_light)?.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.mw_bg_light)?.visibility = View.GONE
            }
        }
    }


    fun setTextColor(color: GradientSpec) {
        colorViewIds.forEach {
            (findViewById<TextView>(it))?.run {
                // The first matching branch wins. Gradient text gets the full spec,
                // ColorPreviewView gets setColor, and a plain TextView gets only the primary
                // color.
                when (this) {
                    is GradientColorTextView -> {
                        setTextColor(color)
                    }
                    is ColorPreviewView -> {
                        setColor(color)
                    }
                    else -> {
                        setTextColor(color.primaryColor)
                    }
                }
            }
        }
    }

    fun setTextTypeface(textTypeface: Typeface?) {
        textViewIds.forEach {
            (findViewById<TextView>(it))?.run {
                // A null typeface is passed through as is.
                typeface = textTypeface
            }
        }
    }

    fun updateKnockText() {
        (findViewById<TextView>(R.id.mw_knock_text))?.run {
            // Formats MagicWidgetPrefs' todayCount into the knock-today string. Call this again
            // whenever the count changes.
            text = resources.getString(R.string.mw_widget_edit_muyu_knock_today, MagicWidgetPrefs.getInstance(context).todayCount.toString())
        }
    }
}
