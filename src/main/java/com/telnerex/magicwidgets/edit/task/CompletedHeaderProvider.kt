/*
 * Each call returns a new TaskRecyclerView.Title flagged false, with the completed text resolved
 * through the adapter's context.
 */
package com.telnerex.magicwidgets.edit.task

import com.telnerex.magicwidgets.R

class CompletedHeaderProvider(val adapter: TaskRecyclerView.TaskListAdapter) : () -> Any {

    override fun invoke(): Any {
        return TaskRecyclerView.Title(false, adapter.context.getString(R.string.mw_completed))
    }
}
