/*
 * Card layout 4 for tasks: getLayoutRes returns R.layout.mw_layout_task_card_4, and every other
 * behavior is inherited from TaskCardView without change.
 */
package com.telnerex.magicwidgets.module.task.view

import android.content.Context
import android.util.AttributeSet
import com.telnerex.magicwidgets.R
import ui.taskcard.TaskCardView

class TaskCardView4 @JvmOverloads constructor(context: Context, set: AttributeSet?)
    : TaskCardView(context, set) {

    override fun getLayoutRes(): Int {
        return R.layout.mw_layout_task_card_4
    }
}
