/*
 * Each call returns a new TaskRecyclerView.Title flagged true, with the backlog text resolved
 * through the adapter's context.
 */
package com.telnerex.magicwidgets.edit.task

import com.telnerex.magicwidgets.R

class BacklogHeaderProvider(val adapter: TaskRecyclerView.TaskListAdapter) : () -> Any {

    override fun invoke(): Any {
        return TaskRecyclerView.Title(true, adapter.context.getString(R.string.mw_backlog))
    }
}
