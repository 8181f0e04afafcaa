/*
 * Extends the base holder by drawing the suit's widget preview inside suit_container. It maps
 * styles 1 to 3 to a WidgetStyle, creates a Suit_IOS provider, binds the suit's widget shapes, and
 * builds the preview at the holder's item size. Any other style, or no provider, leaves only the
 * background image.
 */
package app.melnetix

import android.view.View
import android.widget.FrameLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.module.suit.NorsaBexData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.suit3.BaseWidgetProvider

class SuitViewHolder constructor(val rootView: View) : BaseSuitViewHolder(rootView) {
    private val suitContainer: FrameLayout = rootView.findViewById<View>(R.id.suit_container) as FrameLayout

    override fun bind(i: Int, data: NorsaBexData, biCallback: (Int, NorsaBexData) -> Unit) {
        super.bind(i, data, biCallback)

        val style = when (data.style) {
            1 -> WidgetStyle.SUIT_IOS_1
            2 -> WidgetStyle.SUIT_IOS_2
            3 -> WidgetStyle.SUIT_IOS_3
            else -> null
        }
        if (style == null) {
            return
        }

        val factoryId = WidgetType.Suit_IOS
        val provider = BaseWidgetProvider.WidgetFactory.create(factoryId, style) ?: return

        // Removes views left from an earlier bind before the provider adds new ones.
        suitContainer.removeAllViews()
        provider.setSizeType(style)

        var shapes = data.widgetList
        provider.bindShapes(rootView.context, shapes)

        // Passing getItemSize keeps the preview the same width as the background image.
        provider.createView(rootView.context, suitContainer, true, false, getItemSize())
    }


}
