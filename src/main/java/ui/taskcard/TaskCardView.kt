/*
 * Inflates a layout chosen by the subclass into this ConstraintLayout and shows up to three task
 * rows as non-clickable checkboxes over a background image. Construction inflates the layout and
 * then calls bindViews, which looks the views up by id. Callers fill rows with setTaskState, which
 * routes each index to applyTask, and reset them with clearViews.
 */
package ui.taskcard

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnerex.magicwidgets.R
import gradient.GradientSpec

abstract class TaskCardView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    abstract fun getLayoutRes(): Int

    init {
        // Runs during construction, before subclass property initializers, so getLayoutRes must
        // not depend on subclass state.
        LayoutInflater.from(context).inflate(getLayoutRes(), this)
        bindViews()
    }

    open fun bindViews() {
        bgView = findViewById(R.id.mw_task_card_bg)
        firstTaskView = findViewById(R.id.mw_task_card_first_task)
        secondTaskView = findViewById(R.id.mw_task_card_second_task)
        thirdTaskView = findViewById(R.id.mw_task_card_third_task)

        firstTaskView?.isClickable = false
        secondTaskView?.isClickable = false
        thirdTaskView?.isClickable = false
    }

    var bgView: ImageView? = null

    var firstTaskView: CheckBox? = null

    var secondTaskView: CheckBox? = null

    var thirdTaskView: CheckBox? = null

    /**
     * Setting stores the value and calls onColorChanged, which is empty in this class.
     */
    var bgColor: GradientSpec = GradientSpec.WHITE
        set(value) {
            field = value
            onColorChanged()
        }

    /**
     * Only primaryColor is applied, and only to the three base rows.
     */
    var textColor: GradientSpec = GradientSpec.BLACK
        set(value) {
            field = value
            firstTaskView?.setTextColor(value.primaryColor)
            secondTaskView?.setTextColor(field.primaryColor)
            thirdTaskView?.setTextColor(field.primaryColor)
        }

    open fun onColorChanged() {
    }

    open fun clearViews() {
        clearTaskView(thirdTaskView)
        clearTaskView(secondTaskView)
        clearTaskView(firstTaskView)
    }

    open fun setTaskState(index: Int, checked: Boolean, text: String?) {
        // Index modulo 3 picks the row, so index 4 goes to the second row, and a negative
        // remainder falls to the first.
        when (index % 3) {
            1 -> applyTask(secondTaskView, text, checked)
            2 -> applyTask(thirdTaskView, text, checked)
            else -> applyTask(firstTaskView, text, checked)
        }
    }

    open fun applyTask(
        taskView: CheckBox?,
        text: String?,
        checked: Boolean
    ) {
        taskView?.apply {
            // Checked tasks get strikethrough, while unchecked ones have only that flag cleared,
            // which keeps any other paint flags.
            if (checked) {
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
            visibility = VISIBLE
        }
        taskView?.isChecked = checked
        taskView?.text = text.orEmpty()
    }

    companion object {
        @JvmStatic
        fun clearTaskView(taskView: CheckBox?) {
            taskView?.text = ""
            taskView?.isChecked = false
            // Invisible rather than gone, so a cleared row keeps its layout space.
            taskView?.apply {
                paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                visibility = View.INVISIBLE
            }
        }
    }
}
