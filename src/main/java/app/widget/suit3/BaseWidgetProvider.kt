/*
 * Defines the abstract contract for suit widget providers built on BaseWidget. Subclasses fill a
 * RemoteViews for the home-screen widget and hand it back through a callback, and separately
 * inflate a View for in-app display. WidgetFactory picks the concrete provider from a widget type
 * and style pair. The remaining open hooks default to accepting every type, doing nothing on add
 * or shape binding, and offering no default shapes.
 */
package app.widget.suit3

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import com.telnerex.magicwidgets.module.suit.NorsaBexShape
import app.suit.IosSuitOne
import app.suit.IosSuitThree
import app.suit.IosSuitTwo
import app.model.WidgetData
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType

abstract class BaseWidgetProvider : BaseWidget() {

    /**
     * Returns nothing; the finished RemoteViews reaches the caller only when the implementation
     * invokes callback.
     */
    abstract fun buildRemoteViews(
        context: Context,
        widgetData: WidgetData,
        callback: (Context, RemoteViews) -> Unit
    )

    abstract fun createView(
        context: Context,
        parentView: ViewGroup,
        attachToRoot: Boolean = true,
        highlight: Boolean = false,
        dynamicPhotoOrder: Int = 0
    ): View

    object WidgetFactory {
        /**
         * Returns null for any type other than Suit, Suit_FIXED and Suit_IOS, and for Suit_IOS styles other
         * than S, M and L.
         */
        fun create(type: WidgetType, widgetStyle: WidgetStyle): BaseWidgetProvider? =
            when (type) {
                // Both types share one provider class, and only this branch applies widgetStyle
                // through setSizeType.
                WidgetType.Suit, WidgetType.Suit_FIXED -> MelneTixProvider().apply {
                    this.setSizeType(widgetStyle)
                }

                WidgetType.Suit_IOS -> when (widgetStyle) {
                    WidgetStyle.SUIT_IOS_S -> {
                        IosSuitOne()
                    }

                    WidgetStyle.SUIT_IOS_M -> {
                        IosSuitTwo()
                    }

                    WidgetStyle.SUIT_IOS_L -> {
                        IosSuitThree()
                    }

                    else -> null
                }

                else -> null
            }
    }

    /**
     * By default accepts any type, extras and id list.
     */
    open fun supportsWidgetType(
        context: Context,
        widgetType: WidgetType,
        extras: Bundle?,
        vararg widgetIds: Int
    ): Boolean {
        return true
    }

    open fun onWidgetAdded(context: Context, widgetType: WidgetType, extras: Bundle?) {}

    open fun bindShapes(context: Context, shapeList: List<NorsaBexShape>?) {}

    open fun getDefaultShapes(): List<NorsaBexShape> = emptyList()
}
