/*
 * Picks a date range and a time unit. The inflated layout holds start and end labels, an edit
 * button and a radio group of units. A tap on a label or the edit button goes through onClick to
 * showDatePicker. That method limits a wheel dialog to a min and max calendar and, on a pick,
 * writes the date into startCalendar or endCalendar, updates the label and reports both dates to
 * the DateListener. Unit changes go through CheckedChangeHandler with type 0 to timeUnitListener.
 */
package app.widget.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.WheelDatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class CountDownTimePicker(context: Context) : ConstraintLayout(context, null, DEFAULT_FLAG), EditorPickerView {

    companion object {
        /**
         * Passed as defStyleAttr, so no default style attribute is looked up.
         */
        internal const val DEFAULT_FLAG: Int = 0

        @JvmStatic
        fun getDefaultStartCalendar(): Calendar {
            // Keeps the current year and resets only month, day and time of day, giving the first
            // instant of this year.
            val calendar = Calendar.getInstance()
            calendar[Calendar.MONTH] = Calendar.JANUARY
            calendar[Calendar.DATE] = 1
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            return calendar
        }

        @JvmStatic
        fun getDefaultEndCalendar(): Calendar {
            val calendar = Calendar.getInstance()
            calendar[Calendar.MONTH] = Calendar.DECEMBER
            calendar[Calendar.DATE] = 31
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            calendar[Calendar.MILLISECOND] = 998
            return calendar
        }

        /** Click entry of ClickDispatcher kind 14: the same as a tap handled by onClick. */
        @JvmStatic
        fun handleClick(picker: CountDownTimePicker, view: View?) {
            // A null view is ignored.
            view?.let { picker.onClick(it) }
        }
    }

    private var startCalendar: Calendar = getDefaultStartCalendar()
    private var endCalendar: Calendar = getDefaultEndCalendar()
    /**
     * Held so that each new showDatePicker call can dismiss the dialog that is still open.
     */
    private var dialog: WheelDatePickerDialog? = null
    private var dateListener: DateListener? = null
    /**
     * Internal so CheckedChangeHandler can read it; while null, unit changes go nowhere.
     */
    internal var timeUnitListener: TimeUnitListener? = null

    private val startTimeView: TextView
    private val endTimeView: TextView
    private var timeUnitGroup: RadioGroup? = null
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd")

    init {
        LayoutInflater.from(context).inflate(R.layout.mw_count_down_time_picker_view, this)
        startTimeView = this.findViewById(R.id.time_count_start_time)
        endTimeView = this.findViewById(R.id.time_count_end_time)
        // The edit button opens the start picker, the same as a tap on the start label.
        this.findViewById<View>(R.id.time_edit).setOnClickListener {
            this.onClick(
                it
            )
        }
        startTimeView.setOnClickListener { this.onClick(it) }
        endTimeView.setOnClickListener { this.onClick(it) }
        timeUnitGroup = this.findViewById(R.id.time_unit_group)
        // Type 0 makes the handler cast this layout to CountDownTimePicker.
        timeUnitGroup?.setOnCheckedChangeListener(CheckedChangeHandler(this, 0))
    }

    interface DateListener {
        /** The picked start and end; refresh is true when the user picked one of them. */
        fun applyDateRange(primaryDate: Date?, secondaryDate: Date?, refresh: Boolean)
    }

    /**
     * Declares no method, so CheckedChangeHandler reaches the real receiver by casting the
     * instance to ListenerRouter.
     */
    interface TimeUnitListener {

    }

    override fun destroy() {

    }

    override fun getView(): View {
        return this
    }


    /**
     * Latest end that can be picked: 31 December of the year ten years after the current one, at
     * 23:59:59.998.
     */
    private fun getMaxCalendar(): Calendar {
        val nowDate = Calendar.getInstance()
        nowDate.add(Calendar.YEAR, 10)
        nowDate.set(Calendar.MONTH, Calendar.DECEMBER)
        nowDate[Calendar.DATE] = 31
        nowDate[Calendar.HOUR_OF_DAY] = 23
        nowDate[Calendar.MINUTE] = 59
        nowDate[Calendar.SECOND] = 59
        nowDate[Calendar.MILLISECOND] = 998
        return nowDate
    }

    /**
     * Earliest start that can be picked: 1 January of the year ten years before the current one,
     * at midnight.
     */
    private fun getMinCalendar(): Calendar {
        val nowDate = Calendar.getInstance()
        nowDate.add(Calendar.YEAR, -10)
        nowDate[Calendar.MONTH] = Calendar.JANUARY
        nowDate[Calendar.DATE] = 1
        nowDate[Calendar.HOUR_OF_DAY] = 0
        nowDate[Calendar.MINUTE] = 0
        nowDate[Calendar.SECOND] = 0
        nowDate[Calendar.MILLISECOND] = 0
        return nowDate
    }

    /**
     * Views with any other id are ignored.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.time_count_start_time,
            R.id.time_edit -> showDatePicker(true)
            R.id.time_count_end_time -> showDatePicker(false)
        }
    }

    /**
     * Falls back to DAYS when the group is missing; with no button checked the id is -1, which
     * toTimeUnit also maps to DAYS.
     */
    fun getTimeUnit(): TimeUnit {
        return timeUnitGroup?.let {
            toTimeUnit(it.checkedRadioButtonId)
        } ?: TimeUnit.DAYS
    }

    /**
     * Any other id, including time_unit_day and -1, maps to DAYS.
     */
    internal fun toTimeUnit(resId: Int): TimeUnit {
        return when (resId) {
            R.id.time_unit_hour -> TimeUnit.HOURS
            R.id.time_unit_minutes -> TimeUnit.MINUTES
            R.id.time_unit_seconds -> TimeUnit.SECONDS
            else -> TimeUnit.DAYS
        }
    }

    internal fun showDatePicker(isStart: Boolean) {
        // Only one dialog is open at a time; a second call replaces the first.
        dialog?.dismiss()
        val minCalendar: Calendar
        minCalendar = if (isStart) {
            getMinCalendar()
        } else {
            // Compares only year, month and day. With today 10 March and a start of 5 March in the
            // same year, the third clause fails and the minimum becomes now. With a start of 12
            // March, startCalendar itself is the minimum.
            val startYear = startCalendar[Calendar.YEAR]
            val startMonth: Int = startCalendar[Calendar.MONTH]
            val startDay: Int = startCalendar[Calendar.DATE]
            val nowDate = Calendar.getInstance()
            val nowYear = nowDate[Calendar.YEAR]
            val nowMonth: Int = nowDate[Calendar.MONTH]
            val nowDay: Int = nowDate[Calendar.DATE]
            // The end date may not be earlier than today or the start date, whichever is later
            if (startYear >= nowYear && (startYear > nowYear || startMonth >= nowMonth) && (startYear > nowYear || startMonth > nowMonth || startDay >= nowDay)) {
                startCalendar
            } else {
                Calendar.getInstance()
            }
        }
        // The start can range from ten years back up to now; the end can range up to ten years
        // ahead.
        val maxCalendar = if (isStart) {
            Calendar.getInstance()
        } else {
            getMaxCalendar()
        }
        val sourceCalendar = if (isStart) {
            startCalendar
        } else {
            endCalendar
        }
        // Works on a copy, so showing the dialog does not touch the stored calendar. A stored
        // value outside the min/max window is swapped for the default. For example, a start twelve
        // years back falls below getMinCalendar and opens on 1 January of this year.
        var nowCalendar = Calendar.getInstance()
        nowCalendar.time = sourceCalendar.time
        nowCalendar[Calendar.MILLISECOND] = 1
        if (nowCalendar.compareTo(minCalendar) < 0 || nowCalendar.compareTo(maxCalendar) > 0) {
            nowCalendar = if (isStart) getDefaultStartCalendar() else getDefaultEndCalendar()
        }
        // The callback captures isStart, so each dialog writes only the side it was opened for.
        val builder = WheelDatePickerDialog.Builder(
            context
        ) { date: Date, _: String, _: Boolean ->
            // The picked day replaces the start or the end and shows in its label; the listener gets both.
            if (isStart) startCalendar.time = date else endCalendar.time = date
            (if (isStart) startTimeView else endTimeView).text = dateFormat.format(date)
            // Both dates always go out, even though only one changed; refresh is true on this
            // path.
            dateListener?.applyDateRange(startCalendar.time, endCalendar.time, true)
        }
        builder.minDateValue = minCalendar
        builder.maxDateValue = maxCalendar
        // The dialog gets its own format instance, separate from the one used for the labels.
        builder.dateFormat = SimpleDateFormat("yyyy/MM/dd")
        dialog = builder.build()
        dialog?.apply {
            setCalendar(nowCalendar)
            setTitle(if (isStart) R.string.mw_time_start else R.string.mw_time_end)
            show()
        }
    }

    /**
     * Units without their own button, such as DAYS or MILLISECONDS, check the day button. Checking
     * a different button fires CheckedChangeHandler, so the listener also hears of changes made in
     * code.
     */
    fun setSelectTimeUnit(timeUnit: TimeUnit) {
        timeUnitGroup?.apply {
            check(
                when (timeUnit) {
                    TimeUnit.HOURS -> R.id.time_unit_hour
                    TimeUnit.MINUTES -> R.id.time_unit_minutes
                    TimeUnit.SECONDS -> R.id.time_unit_seconds
                    else -> R.id.time_unit_day
                }
            )
        }
    }

    /**
     * Calendar.getTime returns a new Date, so callers cannot change the stored start through it.
     */
    fun getSelectStartDate(): Date {
        return startCalendar.time
    }

    fun getSelectEndDate(): Date {
        return endCalendar.time
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setOnDateSelectedListener(listener: DateListener) {
        this.dateListener = listener
    }

    fun setOnTimeUnitSelectedListener(listener: TimeUnitListener) {
        this.timeUnitListener = listener
    }

}
