/*
 * A time-only picker field: a click parses the field's HH:mm text into a Calendar and opens a
 * wheel dialog seeded with it, with the date and week columns hidden and any hour range from
 * setHourRange applied. The picked Date is sent back to the listener along with its HH:mm string.
 */
package app.widget.picker

import analytics2.DateAndZipUtils
import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import com.telnerex.magicwidgets.base.ui.WheelDatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeSelectField(context: Context) : ScheduleDeleteByGroup(context, null as AttributeSet?) {

    private var workTimeListener: OnTimeSelectedListener? = null
    private var hourRange: Pair<Int, Int>? = null
    /**
     * One shared formatter both reads the field text and writes the picked time, so both sides use
     * the same pattern.
     */
    private val simpleDateFormat by lazy {
        SimpleDateFormat("HH:mm")
    }

    override fun onClick(view: View) {
        val format = simpleDateFormat
        val calendar = Calendar.getInstance()
        // parse throws ParseException unless textContent starts with an HH:mm time; "09:30" yields
        // 09:30 on 1 January 1970.
        calendar.time = format.parse(textContent)
        DateAndZipUtils.clearSecondsAndMillis(calendar.time)
        val builder = WheelDatePickerDialog.Builder(
            context
        ) { date, _, _ -> dispatchTimeSelected(date) }

        builder.showTimeFlag = true
        builder.showDateFlag = false
        builder.showWeekFlag = false
        builder.title = titleContent
        builder.dateFormat = format
        builder.hourRangeValue = hourRange

        val dialog = builder.build()
        dialog.setCalendar(calendar)
        dialog.show()
    }

    fun setHourRange(hourRange: Pair<Int, Int>) {
        this.hourRange = hourRange
    }

    private fun dispatchTimeSelected(date: Date) {
        // A pick of 14:05 reaches the listener as the Date and "14:05"; with no listener nothing
        // happens.
        val time = simpleDateFormat.format(date)
        workTimeListener?.onTimeSelected(date, time)
    }

    fun setOnWorkTimeSelectedListener(listener: OnTimeSelectedListener) {
        this.workTimeListener = listener
    }

    interface OnTimeSelectedListener {
        fun onTimeSelected(date: Date, time: String)
    }
}
