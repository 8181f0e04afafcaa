/*
 * Immutable record pairing a FeedingState with three integer fields and an isPm flag.
 */
package app.gobbler

data class GobblerData(
    val state: FeedingState,
    val stateText_1: Int,
    val stateText_2: Int,
    val stateImg: Int,
    val isPm: Boolean,
)
