/*
 * Bottom-sheet dialog for entering a daily drinking goal. createContent shows the field with the
 * keyboard up. onContentReady reads the number, clamps it to 100..5000 and passes it as text to
 * the GoalSaveListener in categoryDialog. It then logs the value and dismisses.
 */
package com.telnerex.magicwidgets.edit.drink

import app.main.Analytics
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputEditText
import com.telnerex.magicwidgets.R
import app.widget.picker.SheetDialogBase

class DailyGoalDialog(activity: DrinkActivity) : SheetDialogBase(activity) {

    var goalInput: TextInputEditText? = null
    var categoryDialog: GoalSaveListener? = null

    override fun createContent(inflater: LayoutInflater, container: ConstraintLayout): View {
        val dailyGoalView = inflater.inflate(R.layout.mw_daily_goal_layout, container, true)
        val dailyGoalField = dailyGoalView.findViewById<TextInputEditText>(R.id.mw_daily_goal_edit)
        goalInput = dailyGoalField
        // Focuses the field and asks for the soft keyboard right away, without waiting for layout.
        dailyGoalField?.let { field ->
            field.requestFocus()
            field.context
                .getSystemService(Context.INPUT_METHOD_SERVICE).let { manager ->
                    (manager as InputMethodManager)
                        .showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
                }
        }
        return dailyGoalView
    }

    /**
     * Same input rules as the amount dialog: empty text falls back to the hint, then to 100.
     * Unparsable text is swallowed by the catch, and the dialog stays open.
     */
    override fun onContentReady() {
        val input = goalInput ?: return
        val text = input.text ?: return
        try {
            val goal = if (text.isEmpty()) {
                input.hint?.toString()?.toInt() ?: 100
            } else {
                text.toString().toInt()
            }
            // Clamp: 50 becomes 100, 8000 becomes 5000 and 750 stays 750.
            val rawValue = if (goal < 100) {
                100
            } else {
                if (goal > 5000) {
                    5000
                } else {
                    goal
                }
            }

            goalInput?.setText("")
            // Keeps the saved goal as hint, so an empty field next time resubmits it.
            goalInput?.hint = rawValue.toString()
            categoryDialog?.onGoalSaved(rawValue.toString())
            val bundle = Bundle()
            bundle.putString("btn", "save_drink_daily_goal_$rawValue")
            Analytics.logEvent(bundle)
            dismiss()
        } catch (ex: Exception) {
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideKeyboard()
    }

    fun interface GoalSaveListener {

        fun onGoalSaved(value: String)
    }
}
