/*
 * Time element of a suit, built on a CalendarSuit. bindViews sets up the CalendarSuit from the
 * shape's style id, font color, shadow flag and font, then puts its 2x2 view into the widget
 * container and fits its text. buildRemoteViews repeats that setup to produce widget RemoteViews;
 * every style except TIME_1 is drawn into a bitmap first. The change hooks save the new value into
 * shape and then apply it to the current timeWidget and the preview timeView. With shape null,
 * neither method builds anything.
 */
package suit.ios

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import analytics2.BitmapUtils
import app.model2.WidgetStyle
import app.widget.suit4.CalendarSuit
import android.view.View.OnClickListener as dy
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import gradient.GradientSpec
import gradient.PaletteRegistry

class SuitTimeElement : SuitElement() {
    var timeWidget: CalendarSuit? = null
    var timeView: View? = null

    override fun getStyleViewId(): Int {
        return R.id.suit_style_time
    }

    override fun getBgContainerId(): Int {
        return R.id.suit_style_time_bg_container
    }

    override fun getWidgetContainerId(): Int {
        return R.id.suit_style_time_widget_container
    }

    override fun getBgViewId(): Int {
        return R.id.suit_time_bg
    }

    override fun bindViews(context: Context, fragmentView: View, clickListener: dy?) {
        super.bindViews(context, fragmentView, clickListener)
        val currentShape = shape
        currentShape?.let { shape ->
            timeWidget = CalendarSuit().apply {
                // An id outside TIME_1..TIME_6 leaves style null.
                style = when (shape.widgetStyle) {
                    WidgetStyle.SUIT_IOS_TIME_1.id -> WidgetStyle.SUIT_IOS_TIME_1
                    WidgetStyle.SUIT_IOS_TIME_2.id -> WidgetStyle.SUIT_IOS_TIME_2
                    WidgetStyle.SUIT_IOS_TIME_3.id -> WidgetStyle.SUIT_IOS_TIME_3
                    WidgetStyle.SUIT_IOS_TIME_4.id -> WidgetStyle.SUIT_IOS_TIME_4
                    WidgetStyle.SUIT_IOS_TIME_5.id -> WidgetStyle.SUIT_IOS_TIME_5
                    WidgetStyle.SUIT_IOS_TIME_6.id -> WidgetStyle.SUIT_IOS_TIME_6
                    else -> null
                }
                setTextColorAll(PaletteRegistry.getInstance().getById(shape.fontColor))
                // Only a flag of 1 gives the default shadow; any other value gives none.
                if (shape.shadow == 1) {
                    setShadowAll(ShadowLayer.DEFAULT)
                } else {
                    setShadowAll(ShadowLayer.NONE)
                }
                // The preview applies the shape's font here. buildRemoteViews also calls
                // setTypefaceByName.
                setTypefaceByName(shape.font)
                timeWidget = this
                // If createView2x2 returns null, nothing is fitted and nothing is added to the
                // container.
                timeView = createView2x2(context, null)?.apply {
                    findViewById<TextView>(R.id.mw_time)?.let {
                        fitTextSize(it)
                    }
                    findViewById<TextView>(R.id.mw_week)?.let {
                        fitTextSize(it)
                    }
                    findViewById<TextView>(R.id.mw_date)?.let {
                        fitTextSize(it)
                    }
                    // Fills the widget container in both directions.
                    widgetContainer?.addView(this, FrameLayout.LayoutParams(-1, -1))
                }
            }
        }
    }

    override fun buildRemoteViews(context: Context, bitmapWidth: Int, bitmapHeight: Float, density: Float, callback: RemoteViewsUpdater) {
        val currentShape = shape
        currentShape?.let { shape ->
            timeWidget = CalendarSuit().apply {
                style = when (shape.widgetStyle) {
                    WidgetStyle.SUIT_IOS_TIME_1.id -> WidgetStyle.SUIT_IOS_TIME_1
                    WidgetStyle.SUIT_IOS_TIME_2.id -> WidgetStyle.SUIT_IOS_TIME_2
                    WidgetStyle.SUIT_IOS_TIME_3.id -> WidgetStyle.SUIT_IOS_TIME_3
                    WidgetStyle.SUIT_IOS_TIME_4.id -> WidgetStyle.SUIT_IOS_TIME_4
                    WidgetStyle.SUIT_IOS_TIME_5.id -> WidgetStyle.SUIT_IOS_TIME_5
                    WidgetStyle.SUIT_IOS_TIME_6.id -> WidgetStyle.SUIT_IOS_TIME_6
                    else -> null
                }
                setTextColorAll(PaletteRegistry.getInstance().getById(shape.fontColor))
                if (shape.shadow == 1) {
                    setShadowAll(ShadowLayer.DEFAULT)
                } else {
                    setShadowAll(ShadowLayer.NONE)
                }
                setTypefaceByName(shape.font)
                timeWidget = this
                // Captured here so the callback receives the style this build was made for.
                val currentElementStyle = elementStyle
                var convertToBitmap: Bitmap? = null
                // A null style also takes this branch, and style!! then throws.
                if (style != WidgetStyle.SUIT_IOS_TIME_1) {
                    val calendarView = CalendarSuit.CalendarView(context, style!!)
                    calendarView.setTextTypeface(typeface)
                    calendarView.setFontColor(fontColor)
                    calendarView.setShadow(shadow)
                    // Height is width divided by the height ratio. With invoke's TIME values, 940
                    // / 3.4666667 truncates to 271, and the last argument is 940 × 0.05 = 47.
                    convertToBitmap = BitmapUtils.viewToBitmap(
                        calendarView, bitmapWidth, (bitmapWidth.toFloat() / bitmapHeight).toInt(), bitmapWidth.toFloat() * density
                    )
                }
                // The style's own layout is the base; the bitmap, when there is one, is added into
                // its mw_bgs container.
                val remoteViews = RemoteViews(context.packageName, style!!.layoutId)
                if (convertToBitmap != null) {
                    val bitmapView = RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item)
                    bitmapView.setImageViewBitmap(R.id.mw_item_bg, convertToBitmap)
                    remoteViews.addView(R.id.mw_bgs, bitmapView)
                }
                // In the RemoteViews only the time text gets a color, the primary color of the
                // font gradient.
                fontColor?.let {
                    remoteViews.setTextColor(R.id.mw_time, it.getPrimaryColor())
                }
                callback.invoke(context, currentElementStyle, remoteViews)
            }
        }
    }

    override fun onColorChanged(context: Context, gradientSpec: GradientSpec?) {
        // Saves the spec's type as the font color id, or 0 when the spec is null.
        shape?.fontColor = gradientSpec?.type ?: 0
        timeWidget?.apply {
            setTextColorAll(gradientSpec)
            applyTextColors(timeView)
        }
    }

    override fun onShadowChanged(context: Context?, shadowLayer: ShadowLayer) {
        // Any layer other than NONE is saved as 1, which later builds read back as
        // ShadowLayer.DEFAULT, so a custom layer is not kept.
        shape?.shadow = if (shadowLayer != ShadowLayer.NONE) 1 else 0
        timeWidget?.apply {
            setShadowAll(shadowLayer)
            applyShadows(timeView)
        }
    }

    override fun applyFont(context: Context?, fontPath: String) {
        // The base method saves the font path and the VIP flag first; the typeface then goes to
        // the preview view.
        super.applyFont(context, fontPath)
        timeWidget?.apply {
            setTypefaceByName(fontPath)
            applyTypefaces(timeView)
        }
    }
}
