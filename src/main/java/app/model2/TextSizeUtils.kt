/*
 * Picks a base size from the widget size, then enlarges it for the three centred timer layouts.
 */
package app.model2

import widget3.WidgetSize

/**
 * Text sizes (dp) of the timer widgets' count text, by layout and widget size: the whole count
 * text and its per-character items use the same value, so they line up.
 */
object TextSizeUtils {
    @JvmStatic
    fun getTextSize(style: WidgetStyle?, size: WidgetSize): Float {
        val base = when (size) {
            WidgetSize.SIZE_2X2 -> 30f
            WidgetSize.SIZE_4X2 -> 36f
            WidgetSize.SIZE_4X4 -> 48f
        }
        // The centred layouts show the count alone, so it is drawn larger.
        return when (style) {
            // For Timer_Time_Center at 4x2, 36 * 1.25 = 45; a null or any other style keeps the
            // base.
            WidgetStyle.Timer_Time_MineCenter, WidgetStyle.Timer_Hour_Center, WidgetStyle.Timer_Time_Center -> base * 1.25f
            else -> base
        }
    }
}
