/*
 * Task card that pairs each of three task checkboxes with its own background image and keeps each
 * image's visibility and tint matched to its checkbox. The images are looked up after the base
 * views are bound, hidden on clear, tinted from bgColor on color change, and shown or hidden for
 * each applied task.
 */
package com.telnerex.magicwidgets.module.task.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.GradientColorImageView
import ui.taskcard.TaskCardView

class TaskCardView3 @JvmOverloads constructor(context: Context, set: AttributeSet?)
    : TaskCardView(context, set) {

    // true hides unused rows with GONE, false with INVISIBLE
    var viewGone: Boolean = true

    private var firstBgView: ImageView? = null
    private var secondBgView: ImageView? = null
    private var thirdBgView: ImageView? = null

    /**
     * Gradient-capable images take the whole bgColor, while plain ImageViews are tinted with its
     * primaryColor only; a null view is skipped.
     */
    private fun setIvColor(colorIv: ImageView?) {
        colorIv?.let {
            if (it is GradientColorImageView) {
                it.setGradientColor(bgColor)
            } else {
                it.setColorFilter(bgColor.primaryColor)
            }
        }
    }

    override fun bindViews() {
        super.bindViews()
        firstBgView = findViewById(R.id.mw_task_card_bg_first)
        secondBgView = findViewById(R.id.mw_task_card_bg_second)
        thirdBgView = findViewById(R.id.mw_task_card_bg_third)
    }

    override fun clearViews() {
        super.clearViews()
        firstBgView?.visibility = viewHide
        secondBgView?.visibility = viewHide
        thirdBgView?.visibility = viewHide
    }

    override fun onColorChanged() {
        setIvColor(firstBgView)
        setIvColor(secondBgView)
        setIvColor(thirdBgView)
    }

    override fun applyTask(cb: CheckBox?, colorHex: String?, darkStyle: Boolean) {
        super.applyTask(cb, colorHex, darkStyle)

        cb?.let {
            val checkBg = when (it.id) {
                R.id.mw_task_card_first_task -> firstBgView
                R.id.mw_task_card_second_task -> secondBgView
                R.id.mw_task_card_third_task -> thirdBgView
                else -> null
            }
            // The visibility is read after super.applyTask, so the local value (a visibility
            // constant, not the Boolean field) follows what the base call left; for example,
            // INVISIBLE with viewGone true makes both the checkbox and its background GONE.
            val viewGone = if (it.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                viewHide
            }

            checkBg?.visibility = viewGone
            it.visibility = viewGone
        }
    }

    /**
     * This is evaluated on each read, so changing viewGone affects only later calls and leaves
     * views that are already hidden as they are.
     */
    private val viewHide: Int
        get() = if (viewGone) View.GONE else View.INVISIBLE

    override fun getLayoutRes(): Int {
        return R.layout.mw_layout_task_card_3
    }
}
