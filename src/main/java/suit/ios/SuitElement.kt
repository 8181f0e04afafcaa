/*
 * Base class for one element of a suit, shown both as an editor preview and as widget RemoteViews.
 * bindViews finds the subclass's container views in the fragment view, and applyBgColor then
 * creates a SuitElementBgView in the background container and colors it. As the user edits, the
 * persisted fields of shape (bgColor, font, vipWidget) are written. invoke turns elementStyle into
 * a pixel width, a height ratio and a corner ratio from the companion tables and passes them to
 * the subclass's buildRemoteViews. The change hooks do nothing here; subclasses override them.
 */
package suit.ios

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.RemoteViews
import android.widget.TextView
import app.font.FontManager
import app.model2.TextAutoSizer
import app.model2.WidgetStyle
import android.view.View.OnClickListener as dy
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.gif.TaskRunnable
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.module.suit.NorsaBexShape
import gradient.GradientSpec
import gradient.PaletteRegistry

abstract class SuitElement {
    var suitStyle: WidgetStyle? = null
    /**
     * Holds the persisted settings; with it null the setters below do nothing and the background
     * uses palette id 0.
     */
    @JvmField var shape: NorsaBexShape? = null
    var useTransparentBg: Boolean = false
    /**
     * Selects the background view ids, the corner ratio, the height ratio and the width used by
     * the companion functions.
     */
    var elementStyle: ElementStyle = ElementStyle.BAR

    var bgContainer: FrameLayout? = null
    var widgetContainer: FrameLayout? = null
    var elementBg: SuitElementBgView? = null
    var bgView: View? = null

    abstract fun getStyleViewId(): Int
    abstract fun getBgContainerId(): Int
    abstract fun getWidgetContainerId(): Int
    abstract fun getBgViewId(): Int

    open fun bindViews(context: Context, fragmentView: View, clickListener: dy?) {
        val styleView = fragmentView.findViewById<RelativeLayout>(getStyleViewId())
        // The style view takes clicks only when the element uses a transparent background.
        if (styleView != null && useTransparentBg) {
            styleView.setOnClickListener(clickListener)
        }
        bgContainer = fragmentView.findViewById(getBgContainerId())
        widgetContainer = fragmentView.findViewById(getWidgetContainerId())
        bgView = fragmentView.findViewById<View>(getBgViewId())
        // Restores the saved background color from the palette by its id, using id 0 when there is
        // no shape.
        applyBgColor(context, PaletteRegistry.getInstance().getById(shape?.bgColor ?: 0))
    }

    fun applyBgColor(context: Context, gradientSpec: GradientSpec?) {
        // Stores the spec's type as the saved color id, or 0 when the spec is null.
        shape?.bgColor = gradientSpec?.type ?: 0
        // The background view is created only once, so a later change of elementStyle keeps the
        // ids and corner ratio it was created with.
        if (elementBg == null) {
            elementBg = SuitElementBgView(
                context,
                getBgLayoutId(elementStyle),
                getBgId(elementStyle)
            ).also {
                it.roundRatio = getRoundRatio(elementStyle)
                elementBg = it
                // Full width, height wrapping its content.
                bgContainer?.addView(it, FrameLayout.LayoutParams(-1, -2))
            }
        }
        // A transparent element with no color, or with type 0, shows translucent black. Otherwise
        // it shows the given spec, or EMPTY when the spec is null.
        elementBg!!.setColor(
            if (useTransparentBg && (gradientSpec == null || gradientSpec.type == 0)) {
                GradientSpec.TRANSLUCENT_BLACK
            } else {
                gradientSpec ?: GradientSpec.EMPTY
            }
        )
    }

    open fun applyFont(context: Context?, fontPath: String) {
        val findFontByPath = FontManager.findFontByPath(context, fontPath)
        // Marks the shape as needing VIP when the chosen font is a VIP font.
        shape?.vipWidget = if (findFontByPath.vipFont) 1 else 0
        shape?.font = fontPath
    }

    abstract fun buildRemoteViews(context: Context, bitmapWidth: Int, bitmapHeight: Float, density: Float, callback: RemoteViewsUpdater)

    /**
     * Draws this element into its container of the suit's views (MelneTixProvider2): at its
     * home-screen width (getElementSize), its height by getHeightRatio and its corners by
     * getRoundRatio; callback hears once the container holds the result.
     */
    operator fun invoke(context: Context, remoteViews: RemoteViews, callback: (Context, SuitElement2, RemoteViews?) -> Unit) {
        // The third number is the corner ratio. For TIME this passes width 940, height ratio
        // 3.4666667 and corner ratio 0.05.
        buildRemoteViews(
            context, getElementSize(elementStyle, false), getHeightRatio(elementStyle), getRoundRatio(elementStyle),
            RemoteViewsUpdater(remoteViews, this, callback)
        )
    }

    fun fitTextSize(view: TextView) {
        // On API 26 and above this returns at once and does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return
        }
        // Auto-sizing needs real dimensions, so it runs only once the view has been measured.
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            TextAutoSizer(view).let {
                it.setup()
                AutoSizeLayoutListener(it).let { listener ->
                    view.addOnAttachStateChangeListener(LayoutListenerDetacher(listener))
                    view.addOnLayoutChangeListener(listener)
                    view.textSize
                }
            }
            return
        }
        // When the view is not measured yet, the work is handed to a TaskRunnable posted on the
        // view's queue.
        view.post(TaskRunnable(6, view, this))
    }

    open fun onTextChanged(context: Context?, text: String) {
    }

    open fun onColorChanged(context: Context, gradientSpec: GradientSpec?) {
    }

    open fun onShadowChanged(context: Context?, shadowLayer: ShadowLayer) {
    }

    companion object {
        @JvmStatic
        fun getRoundRatio(style: ElementStyle): Float {
            return when (style) {
                ElementStyle.BAR,
                ElementStyle.TIME -> 0.05f
                ElementStyle.RECT_1,
                ElementStyle.RECT_2 -> 0.12f
                else -> 0.23f
            }
        }

        @JvmStatic
        fun getBgId(style: ElementStyle): Int {
            return when (style) {
                ElementStyle.BAR -> R.id.mw_suit_ele_bar_bg
                ElementStyle.TIME -> R.id.mw_suit_ele_time_bg
                ElementStyle.RECT_1 -> R.id.mw_suit_ele_rect_1_bg
                ElementStyle.RECT_2 -> R.id.mw_suit_ele_rect_2_bg
                ElementStyle.SQUARE_1 -> R.id.mw_suit_ele_square_1_bg
                ElementStyle.SQUARE_2 -> R.id.mw_suit_ele_square_2_bg
                ElementStyle.SQUARE_3 -> R.id.mw_suit_ele_square_3_bg
                else -> R.id.mw_suit_ele_square_4_bg
            }
        }

        @JvmStatic
        fun getBgLayoutId(style: ElementStyle): Int {
            return when (style) {
                ElementStyle.BAR -> R.id.mw_suit_ele_bar_bg_layout
                ElementStyle.TIME -> R.id.mw_suit_ele_time_bg_layout
                ElementStyle.RECT_1 -> R.id.mw_suit_ele_rect_1_bg_layout
                ElementStyle.RECT_2 -> R.id.mw_suit_ele_rect_2_bg_layout
                ElementStyle.SQUARE_1 -> R.id.mw_suit_ele_square_1_bg_layout
                ElementStyle.SQUARE_2 -> R.id.mw_suit_ele_square_2_bg_layout
                ElementStyle.SQUARE_3 -> R.id.mw_suit_ele_square_3_bg_layout
                else -> R.id.mw_suit_ele_square_4_bg_layout
            }
        }

        @JvmStatic
        fun getHeightRatio(style: ElementStyle): Float {
            return when (style) {
                ElementStyle.BAR -> 13.0f
                ElementStyle.TIME -> 3.4666667f
                ElementStyle.RECT_1,
                ElementStyle.RECT_2 -> 2.142857f
                else -> 1.0f
            }
        }

        @JvmStatic
        fun getElementSize(style: ElementStyle, isKeyguard: Boolean): Int {
            return when (style) {
                ElementStyle.BAR -> if (isKeyguard) 313 else 940
                ElementStyle.TIME -> if (isKeyguard) 313 else 940
                ElementStyle.RECT_1,
                ElementStyle.RECT_2 -> if (isKeyguard) 150 else 451
                else -> if (isKeyguard) 70 else 210
            }
        }
    }
}
