/*
 * A BaseWidget holding the element's text, with Suit_IOS as its presenter type. buildRemoteViews
 * turns the view from createView2x2 into a bitmap and places it in a layout that holds a single
 * image.
 */
package app.widget.suit4

import android.content.Context
import android.widget.RemoteViews
import analytics2.BitmapUtils
import app.model2.BaseWidget
import app.model2.WidgetType
import com.telnerex.magicwidgets.R

/**
 * The text element of the iOS-style suits (the bar, a rectangle's text): the text goes to
 * R.id.mw_text of the style's layout with the colour, shadow and font put on this widget.
 */
class TextWidget : BaseWidget() {

    var text: String? = null

    override fun createPresenter(): WidgetType = WidgetType.Suit_IOS

    /**
     * Draws the element's view into a bitmap of widthPx by widthPx / ratio (corners rounded by
     * widthPx * scale), as the suit's other elements do; null when the style has no layout.
     */
    fun buildRemoteViews(context: Context, widthPx: Int, ratio: Float, scale: Float): RemoteViews? {
        val view = createView2x2(context, null) ?: return null
        // Example: widthPx 300, ratio 1.5 and scale 0.1 give a 300 by 200 bitmap with a corner
        // radius of 30; toInt truncates any fractional height.
        val bitmap = BitmapUtils.viewToBitmap(view, widthPx, (widthPx / ratio).toInt(), widthPx * scale)
        return RemoteViews(context.packageName, R.layout.mw_widget_layout_image_item).also {
            it.setImageViewBitmap(R.id.mw_item_bg, bitmap)
        }
    }
}
