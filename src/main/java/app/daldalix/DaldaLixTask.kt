/*
 * Holds a coin task's type, description string resource, daily flag, sort position and status.
 * create fills the status through DaldaLixManager.computeStatus, so building a task already runs
 * preference and database reads.
 */
package app.daldalix

import android.content.Context
import app.model.WidgetAction

/**
 * taskStatus is mutable so DaldaLixManager can update a cached task in place.
 */
data class DaldaLixTask(
    val taskType: WidgetAction,
    val taskDesc: Int,
    val everyDay: Boolean,
    var taskStatus: TaskStatus,
    val order: Int,
) {
    companion object DaldaLixTaskFactory {
        fun create(
            context: Context,
            type: WidgetAction,
            desc: Int,
            everyDay: Boolean,
            order: Int,
        ): DaldaLixTask {
            val status = DaldaLixManager.computeStatus(context, type, everyDay)
            return DaldaLixTask(type, desc, everyDay, status, order)
        }
    }
}
