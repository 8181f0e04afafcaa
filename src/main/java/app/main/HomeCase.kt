/*
 * Holds each case's scheduling state: its stage, the stored block to run, and a completion flag.
 */
package app.main

import androidx.annotation.MainThread

enum class CaseState {
    CACHED,
    PENDING,
    EXECUTING,
    COMPLETED
}

data class HomeCase(
    val type: DialogCase,
    var state: CaseState = CaseState.CACHED,
    @MainThread var unit: (() -> Any?)? = null,
    var completed: Boolean = false
)
