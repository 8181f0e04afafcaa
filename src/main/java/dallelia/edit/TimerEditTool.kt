/*
 * Declares one callback that carries only the picked java.util.concurrent.TimeUnit, with no amount
 * attached.
 */
package dallelia.edit

import java.util.concurrent.TimeUnit

/**
 * The count-down timer's editor tool, as the count-down time picker reaches it (through the
 * ListenerRouter set as the picker's unit listener): told the unit picked. The timer editor itself
 * is not part of this version; only this member is called (CheckedChangeHandler).
 */
interface TimerEditTool {
    fun onTimeUnitChanged(unit: TimeUnit)
}
