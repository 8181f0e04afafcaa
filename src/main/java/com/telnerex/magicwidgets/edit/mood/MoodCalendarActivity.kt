/*
 * Shows a month calendar in which each day that has a saved mood gets that mood's icon, and lets
 * the user switch months through a year and month wheel dialog. onCreate loads the moods around
 * the current month into moodByDate and gives the calendar view a DayIconDrawer, which looks up
 * each drawn day in that map by its midnight timestamp. Confirming a month in showMonthPicker
 * calls showMonth, which moves the calendar field, rewrites the label, reloads moodByDate through
 * loadMoodMapForMonth and then moves the calendar view. The map is replaced rather than merged, so
 * icons appear only for days inside the range loaded for the last shown month.
 */
package com.telnerex.magicwidgets.edit.mood

import app.bundle.Strings
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.click.BaseDialog
import com.telnerex.magicwidgets.base.ui.WheelView
import base.activity.BaseActivity
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.telnerex.magicwidgets.base.ui.MwCalendarView
import com.telnerex.magicwidgets.db.DBDataManager
import app.cache.WidgetMoodDaoImpl
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import app.mood.MoodConfig
import analytics2.BitmapUtils
import analytics2.DateAndZipUtils

class MoodCalendarActivity : BaseActivity() {

    var calendarView: MwCalendarView? = null
    var dateSelector: TextView? = null
    /**
     * Keys are day-start timestamps from getStartOfDay and values are indexes into
     * MoodConfig.moodIcons. It stays null until onCreate loads it, and while it is null every day
     * draws without an icon.
     */
    var moodByDate: HashMap<Long, Int>? = null
    /**
     * Tracks the displayed month. It starts at the current instant, and showMonth moves it to day
     * 1 of the chosen month. Its year and month feed the label and the picker's starting wheel
     * positions.
     */
    val calendar: Calendar = Calendar.getInstance()

    /**
     * Turns a calendar day into a mood icon. It reuses the Calendar it is given on every call.
     * onCreate zeroed that calendar's time fields, so after the year, month and day are set,
     * timeInMillis is that day's midnight, the same form as the map keys.
     */
    class DayIconDrawer(val calendar: Calendar, val activity: MoodCalendarActivity) :
        MwCalendarView.DayDrawCallback {

        override fun getDayBitmap(year: Int, month: Int, day: Int): Bitmap? {
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = month
            calendar[Calendar.DAY_OF_MONTH] = day
            val moodMap = activity.moodByDate ?: return null

            val slot = moodMap[calendar.timeInMillis]
            // A missing entry or a slot outside the icon list returns null, and the day is left
            // blank. For example, with five icons a slot of 5 or -1 draws nothing.
            if (slot == null || slot < 0 || slot >= MoodConfig.moodIcons.value.size) {
                return null
            }

            // A new bitmap is built from the drawable on each call, and nothing is cached here.
            return BitmapUtils.drawableToBitmap(activity, activity.getDrawable(MoodConfig.moodIcons.value[slot]))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_mood_calendar_layout)

        val toolbar = findViewById<MWToolbar>(R.id.toolbar)
        toolbar.setBackButtonVisible(true)
        toolbar.setTitle(R.string.mw_mood)

        // The map is loaded before the draw callback is attached, so moods are present when the
        // view first asks for day bitmaps.
        moodByDate = loadMoodMapForMonth(System.currentTimeMillis())
        calendarView = findViewById(R.id.mw_mood_calendar)
        // This is a separate calendar for the draw callback, not the month-tracking field. It is
        // cleared to midnight so the timestamps it builds line up with the day keys.
        val startCal = Calendar.getInstance()
        startCal[Calendar.HOUR_OF_DAY] = 0
        startCal[Calendar.MINUTE] = 0
        startCal[Calendar.SECOND] = 0
        startCal[Calendar.MILLISECOND] = 0
        calendarView?.setOnDayDrawCallback(DayIconDrawer(startCal, this))

        dateSelector = findViewById<TextView>(R.id.mw_date_selector)
        dateSelector?.let {
            // The label is the year, the year unit, the month plus one and the month unit, because
            // Calendar.MONTH is 0-based.
            it.text = "${calendar[Calendar.YEAR]}" + "${getString(R.string.mw_time_unit_year)}" +
                    "${calendar[Calendar.MONTH] + 1}" + getString(R.string.mw_time_unit_month)
            it.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.d_2(this, 13))
        }

        Strings.sendBundleEvent("page", "mood_calendar_page")
    }

    /**
     * The month picker of the date selector: the last five years and their months; the chosen month
     * is shown with its moods.
     */
    fun showMonthPicker() {
        val dialog = BaseDialog(this)
        val view = layoutInflater.inflate(R.layout.mw_mood_date_select_layout, null)
        val thisYear = Calendar.getInstance()[Calendar.YEAR]
        val years = (thisYear - 4..thisYear).toList()
        val yearWheel = view.findViewById<WheelView>(R.id.mw_year_wheel)
        val monthWheel = view.findViewById<WheelView>(R.id.mw_month_wheel)
        yearWheel.setDataList(years.map { "$it" + getString(R.string.mw_time_unit_year) })
        // indexOf returns -1 when the shown year is older than the five listed years. That is
        // coerced to 0, so the wheel starts at the oldest year.
        yearWheel.setCurrentItem(years.indexOf(calendar[Calendar.YEAR]).coerceAtLeast(0))
        monthWheel.setDataList((1..12).map { "$it" + getString(R.string.mw_time_unit_month) })
        // The month labels run from 1 to 12, but the wheel indexes are 0-based like
        // Calendar.MONTH, so the index is used directly both here and on confirm.
        monthWheel.setCurrentItem(calendar[Calendar.MONTH])
        view.findViewById<View>(R.id.mw_confirm).setOnClickListener {
            showMonth(years[yearWheel.currentItem], monthWheel.currentItem)
            dialog.dismiss()
        }
        dialog.setCustomView(view)
        dialog.show()
    }

    /** Shows the given month (0-based) in the calendar, with the moods around it. */
    fun showMonth(year: Int, month: Int) {
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        // Day 1 keeps the timestamp given to loadMoodMapForMonth and setDate inside the chosen
        // month.
        calendar[Calendar.DAY_OF_MONTH] = 1
        dateSelector?.text = "$year" + getString(R.string.mw_time_unit_year) + "${month + 1}" +
                getString(R.string.mw_time_unit_month)
        // The moods are reloaded before setDate, so the view reads the new month's moods when it
        // redraws.
        moodByDate = loadMoodMapForMonth(calendar.timeInMillis)
        calendarView?.setDate(calendar.timeInMillis)
    }

    // Loads moods from the first day of the previous month up to the first day of the next month.
    fun loadMoodMapForMonth(time: Long): HashMap<Long, Int> {
        val startCal = Calendar.getInstance()
        startCal.timeInMillis = time
        startCal[Calendar.MONTH] = startCal[Calendar.MONTH] - 1
        startCal[Calendar.DAY_OF_MONTH] = 1
        val startTime = DateAndZipUtils.getStartOfDay(startCal.time).time
        startCal[Calendar.MONTH] = startCal[Calendar.MONTH] + 1
        // For a time in December, the start is 1 November. The month then returns to December, so
        // the year rolls over and the end becomes 1 January of the next year.
        if (startCal[Calendar.MONTH] == Calendar.DECEMBER) {
            startCal[Calendar.YEAR] = startCal[Calendar.YEAR] + 1
            startCal[Calendar.MONTH] = Calendar.JANUARY
        } else {
            startCal[Calendar.MONTH] = startCal[Calendar.MONTH] + 1
        }
        val endTime = DateAndZipUtils.getStartOfDay(startCal.time).time
        val elements =
            (DBDataManager.getDatabase(this).moodDao as WidgetMoodDaoImpl).findBetweenSaveTimes(startTime, endTime)
        val result = HashMap<Long, Int>(elements.size)
        for (item in elements) {
            val day = DateAndZipUtils.getStartOfDay(Date(item.duration)).time
            // A mood with a null slot is stored as slot 0. When two moods fall on the same day,
            // the later one in the list overwrites the earlier one.
            result[day] = item.slot ?: 0
        }
        return result
    }
}
