/*
 * Orders dialog cases by their code so that a case runs only after every earlier registered case
 * is completed. Callers register a HomeCase per DialogCase in the shared map returned by cases().
 * request either invokes a case's block at once, marking it EXECUTING, or stores the block and
 * marks the case PENDING. complete marks a case COMPLETED and starts the case with the next code
 * if that case is pending. All state sits in this singleton, and the enabled flag gates execution.
 */
package app.main

import androidx.annotation.MainThread
import logging.Logger

object CaseManager {

    private val TAG: String = CaseManager::class.java.simpleName

    /**
     * Created on first access. Neither request nor complete adds entries, so a case is handled
     * only after a caller puts it in through cases().
     */
    private val cases: Lazy<MutableMap<DialogCase, HomeCase>> =
            lazy { mutableMapOf() }

    /**
     * When false, a case that passes both conflict checks is neither run nor queued unless it is
     * CASE_STEP_COUNT_PERMISSION, and complete starts no next case.
     */
    var enabled = true

    @MainThread
    fun cases(): MutableMap<DialogCase, HomeCase> = cases.value

    // Runs the case at once when no earlier case is unfinished and no later one is executing;
    // otherwise it is kept as pending.
    @MainThread
    fun request(caseId: DialogCase, unit: () -> Any?) {
        val requested = cases().filterKeys {
            it.code < caseId.code
        }.filterValues {
            it.state != CaseState.COMPLETED
        }
        val unConflict = requested.isEmpty()
        if (unConflict) {
            val conflict = cases().filterKeys {
                it.code > caseId.code
            }.filterValues {
                it.state == CaseState.EXECUTING
            }
            if (conflict.isEmpty()) {
                cases()[caseId]?.let {
                    if (enabled || caseId == DialogCase.CASE_STEP_COUNT_PERMISSION) {
                        if (it.state != CaseState.EXECUTING) {
                            Logger.e(TAG, "execute case is $caseId")
                            it.state = CaseState.EXECUTING
                            it.unit = unit
                            unit.invoke()
                        }
                    }
                }
                // Returns even when the case is unregistered or blocked by enabled, so such a
                // request is not kept as pending.
                return
            }
        }

        // Removing CASE_FREE_ACTIVITY also takes it out of the earlier-case check for later
        // requests.
        if (caseId == DialogCase.CASE_FREE_ACTIVITY_LATER) {
            cases().remove(DialogCase.CASE_FREE_ACTIVITY)
        }
        cases()[caseId]?.let {
            if (it.state != CaseState.EXECUTING && it.state != CaseState.COMPLETED) {
                Logger.e(TAG, "add case $caseId")
                it.state = CaseState.PENDING
                it.unit = unit
            }
        }
    }

    @MainThread
    fun complete(caseId: DialogCase) {
        val case = cases()[caseId] ?: return
        case.completed = true
        Logger.e(TAG, "Completed case [$caseId] state is ${case.state}")
        case.state = CaseState.COMPLETED

        // Example: completing a case with code 2 looks up CASE_HOME_AD. Any code outside 0..3
        // gives NONE.
        val nextCase = when(caseId.code + 1) {
            1 -> DialogCase.CASE_STEP_COUNT_PERMISSION
            2 -> DialogCase.CASE_FREE_ACTIVITY
            3 -> DialogCase.CASE_HOME_AD
            4 -> DialogCase.CASE_FREE_ACTIVITY_LATER
            else -> DialogCase.NONE
        }

        if (DialogCase.NONE != nextCase) {
            cases()[nextCase]?.let {
                Logger.e(TAG, "Next case is $nextCase, state is ${it.state}, enable is $enabled")
                it.unit?.run {
                    // Only the directly following case is started, and other earlier unfinished
                    // cases are not rechecked.
                    if (enabled && it.state == CaseState.PENDING) {
                        it.state = CaseState.EXECUTING
                        this()
                    }
                }
            }
        }
    }
}
