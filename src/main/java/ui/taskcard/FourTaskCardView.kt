/*
 * Extends the three-slot task card with a fourth checkbox, binding it, clearing it and routing
 * task indexes across four slots instead of three.
 */
package ui.taskcard

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import com.telnerex.magicwidgets.R

abstract class FourTaskCardView(context: Context, attrs: AttributeSet?) :
    TaskCardView(context, attrs) {

    final override fun bindViews() {
        super.bindViews()
        fourthTaskView = findViewById(R.id.mw_task_card_forth_task)
        fourthTaskView?.isClickable = false
    }

    var fourthTaskView: CheckBox? = null

    final override fun clearViews() {
        super.clearViews()
        clearTaskView(fourthTaskView)
    }

    final override fun setTaskState(index: Int, checked: Boolean, text: String?) {
        // Index modulo 4 picks the slot, so index 5 goes to the second view, and a negative
        // remainder falls to the first.
        when (index % 4) {
            1 -> applyTask(secondTaskView, text, checked)
            2 -> applyTask(thirdTaskView, text, checked)
            3 -> applyTask(fourthTaskView, text, checked)
            else -> applyTask(firstTaskView, text, checked)
        }
    }
}
