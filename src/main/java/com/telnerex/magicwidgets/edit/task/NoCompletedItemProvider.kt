/*
 * Each call returns a new TaskRecyclerView.PlaceHolder carrying the no-completed text, read from
 * the adapter's context at call time.
 */
package com.telnerex.magicwidgets.edit.task

import com.telnerex.magicwidgets.R

class NoCompletedItemProvider(val adapter: TaskRecyclerView.TaskListAdapter) : () -> Any {

    override fun invoke(): Any {
        return TaskRecyclerView.PlaceHolder(adapter.context.getString(R.string.mw_no_completed))
    }
}
