/*
 * Maps each fixed suit style to its number by enum ordinal, building the map once on first access.
 */
package app.widget

import app.model2.WidgetStyle

/**
 * Number of each fixed suit style, keyed by the style's ordinal: SUIT_FIXED_n gives n. Styles that
 * are no fixed suit have no entry.
 */
object SuitTypeOrdinalMap {
    /**
     * The keys are ordinals, so lookups must pass WidgetStyle's ordinal, and get returns null for
     * every other style. The default lazy is synchronized, so concurrent first reads build only
     * one map.
     */
    val widgetStyleMap: Map<Int, Int> by lazy {
        mapOf(
            WidgetStyle.SUIT_FIXED_1.ordinal to 1,
            WidgetStyle.SUIT_FIXED_2.ordinal to 2,
            WidgetStyle.SUIT_FIXED_3.ordinal to 3,
            WidgetStyle.SUIT_FIXED_4.ordinal to 4,
            WidgetStyle.SUIT_FIXED_5.ordinal to 5,
            WidgetStyle.SUIT_FIXED_6.ordinal to 6,
            WidgetStyle.SUIT_FIXED_7.ordinal to 7,
            WidgetStyle.SUIT_FIXED_8.ordinal to 8,
            WidgetStyle.SUIT_FIXED_9.ordinal to 9,
            WidgetStyle.SUIT_FIXED_10.ordinal to 10,
            WidgetStyle.SUIT_FIXED_11.ordinal to 11,
            WidgetStyle.SUIT_FIXED_12.ordinal to 12,
            WidgetStyle.SUIT_FIXED_13.ordinal to 13,
            WidgetStyle.SUIT_FIXED_14.ordinal to 14,
            WidgetStyle.SUIT_FIXED_15.ordinal to 15,
        )
    }
}
