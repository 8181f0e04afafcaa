package widget.reset

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import widget3.WidgetHelper
import widget3.WidgetSize

/**
 * A task posted for later, selected by kind. Kind 4 ends a balloon release: once the break
 * animation has played, the widget (first a Context, second its WidgetSize, value its app widget
 * id) is drawn again without the release flag, so its looping balloons come back.
 */
class DelayedBubbleRelease(val first: Any?, val second: Any?, val value: Int, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            else -> {
                val context = first as Context
                val widgetSize = second as WidgetSize?
                WidgetHelper.updateWidget(
                    context,
                    AppWidgetManager.getInstance(context),
                    value,
                    widgetSize,
                    Bundle().apply {
                        putBoolean("release_glass", false)
                        putBoolean("release_glass_update", true)
                    }
                )
            }
        }
    }
}
