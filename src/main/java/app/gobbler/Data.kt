/*
 * Holds a WorkState with its text, number, icon, and optional hour and minute.
 */
package app.gobbler

data class Data(
    val state: WorkState,
    val state_1: String,
    val state_2: Int,
    val stateIcon: Int,
    val hour: Int = 0,
    val minute: Int = 0
)
