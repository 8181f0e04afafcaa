/*
 * A bar-style suit element that shows one text widget built with the SUIT_IOS_TEXT style.
 * bindViews builds a 2x2 preview from shape into the widget container. buildRemoteViews rebuilds
 * the widget from shape and reports it as BAR. Each edit handler saves the change into shape
 * before updating textWidget and widgetView, so the next build picks it up.
 */
package suit.ios

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.widget.suit4.TextWidget
import app.model2.WidgetStyle
import android.view.View.OnClickListener as dy
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import gradient.GradientSpec
import gradient.PaletteRegistry

class TextStyleWidget : SuitElement() {
    var textWidget: TextWidget? = null
    var widgetView: View? = null

    /**
     * Bar-specific view ids returned to the base class.
     */
    override fun getBgContainerId(): Int = R.id.suit_style_bar_bg_container
    override fun getStyleViewId(): Int = R.id.suit_style_bar
    override fun getBgViewId(): Int = R.id.suit_bar_bg
    override fun getWidgetContainerId(): Int = R.id.suit_style_bar_widget_container

    override fun onTextChanged(context: Context?, text: String) {
        shape?.text = text
        textWidget?.also {
            it.putText(R.id.mw_text, text)
            it.applyTextsToViews(widgetView)
        }
    }

    override fun onColorChanged(context: Context, gradient: GradientSpec?) {
        // Stores the gradient's type, which PaletteRegistry.getById reads back on rebuild. A null
        // gradient stores 0.
        shape?.fontColor = gradient?.type ?: 0
        textWidget?.also {
            it.setTextColorAll(gradient)
            it.applyTextColors(widgetView)
        }
    }

    override fun onShadowChanged(context: Context?, shadowLayer: ShadowLayer) {
        // Any layer other than NONE is stored as 1 and rebuilt as DEFAULT.
        shape?.shadow = if (shadowLayer != ShadowLayer.NONE) 1 else 0
        textWidget?.also {
            it.setShadowAll(shadowLayer)
            it.applyShadows(widgetView)
        }
    }

    override fun applyFont(context: Context?, fontPath: String) {
        super.applyFont(context, fontPath)
        textWidget?.also {
            it.setTypefaceByName(fontPath)
            it.applyTypefaces(widgetView)
        }
    }

    override fun bindViews(context: Context, view: View, options: dy?) {
        super.bindViews(context, view, options)
        shape?.also {
            val wdg = TextWidget()
            wdg.sizeType = WidgetStyle.SUIT_IOS_TEXT
            wdg.text = it.text
            wdg.putText(R.id.mw_text, it.text)
            wdg.setTextColorAll(PaletteRegistry.getInstance().getById(it.fontColor))
            wdg.setShadowAll(if (it.shadow == 1) ShadowLayer.DEFAULT else ShadowLayer.NONE)
            wdg.setTypefaceByName(it.font)
            this.textWidget = wdg
            // The view fitted here is the one with id mw_time. The preview is then added to
            // widgetContainer and fills it.
            this.widgetView = wdg.createView2x2(context, null)?.also { view ->
                view.findViewById<TextView>(R.id.mw_time)?.let {
                    this.fitTextSize(it)
                }
                widgetContainer?.addView(view, FrameLayout.LayoutParams(-1, -1))
            }
        }
    }

    override fun buildRemoteViews(
        context: Context,
        widthPx: Int,
        ratio: Float,
        scale: Float,
        callback: RemoteViewsUpdater
    ) {
        // Each call builds a fresh TextWidget from shape and makes it textWidget, so the edit
        // handlers then act on that widget. Nothing is reported when shape is null.
        shape?.also {
            val wdg = TextWidget()
            wdg.sizeType = WidgetStyle.SUIT_IOS_TEXT
            wdg.text = it.text
            wdg.putText(R.id.mw_text, it.text)
            wdg.setTextColorAll(PaletteRegistry.getInstance().getById(it.fontColor))
            wdg.setShadowAll(if (it.shadow == 1) ShadowLayer.DEFAULT else ShadowLayer.NONE)
            wdg.setTypefaceByName(it.font)
            this.textWidget = wdg
            // Reported as SuitElement2.BAR rather than elementStyle.
            callback(context, SuitElement2.BAR, wdg.buildRemoteViews(context, widthPx, ratio, scale))
        }
    }

}
