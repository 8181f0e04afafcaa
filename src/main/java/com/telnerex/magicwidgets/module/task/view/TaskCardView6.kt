/*
 * Card for four tasks built on FourTaskCardView, differing only in returning
 * R.layout.mw_layout_task_card_6 from getLayoutRes and nothing else.
 */
package com.telnerex.magicwidgets.module.task.view

import android.content.Context
import android.util.AttributeSet
import com.telnerex.magicwidgets.R
import ui.taskcard.FourTaskCardView

class TaskCardView6 @JvmOverloads constructor(context: Context, set: AttributeSet?)
    : FourTaskCardView(context, set) {

    override fun getLayoutRes(): Int {
        return R.layout.mw_layout_task_card_6
    }
}
