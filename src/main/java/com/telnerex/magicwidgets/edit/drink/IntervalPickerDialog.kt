/*
 * Bottom-sheet wheel picker for the reminder interval. createContent fills the wheel with six
 * fixed minute values and tracks the chosen index. onContentReady reports the chosen minutes to
 * listener, logs them and dismisses. createContent must run first, since it creates intervals.
 */
package com.telnerex.magicwidgets.edit.drink

import app.main.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.WheelView
import app.widget.picker.SheetDialogBase

class IntervalPickerDialog(activity: DrinkActivity) : SheetDialogBase(activity) {
    companion object {
        const val INITIAL_POSITION = 0
    }

    var listener: IntervalSelectListener? = null
    var wheelView: WheelView? = null
    /**
     * Index 5 is the last entry, 150 minutes, until the wheel reports a choice.
     */
    var selectedIndex = 5
    var intervals: ArrayList<Int>? = null

    override fun createContent(inflater: LayoutInflater, container: ConstraintLayout): View {
        val dailyGoalView = inflater.inflate(R.layout.mw_interval_layout, container, true)
        wheelView = dailyGoalView.findViewById<WheelView>(R.id.mw_drink_interval)
        intervals = arrayListOf(
            30,
            45,
            60,
            90,
            120,
            150,
        )

        wheelView?.let {
            val suffix = context.getString(R.string.mw_mimute_unit)
            // Labels are the minute values with the localized unit appended, in the same order as
            // intervals, so a wheel index maps directly to an interval.
            val items = ArrayList<String>().apply {
                intervals?.forEach { interval ->
                    add("$interval$suffix")
                }
            }
            it.setDataList(items)
        }

        wheelView?.apply {
            setItemsVisibleCount(6)
            setCurrentItem(selectedIndex)
            setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    selectedIndex = index
                }
            })
        }

        return dailyGoalView
    }

    override fun onContentReady() {
        // Gives 0 when intervals has not been built yet; otherwise it is the minute value at the
        // wheel index, so index 2 gives 60.
        val interval = intervals?.get(selectedIndex) ?: 0
        val bundle = Bundle()
        bundle.putString("btn", "save_drink_interval_$interval")
        Analytics.logEvent(bundle)
        listener?.onIntervalSelected(interval)
        dismiss()
    }

    fun interface IntervalSelectListener {

        fun onIntervalSelected(value: Int)
    }
}
