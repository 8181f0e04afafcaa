/*
 * Shows a bottom-anchored dialog form for adding or editing one schedule record, kept in the
 * fragment arguments. onCreateView builds the form once and fills the working fields (startDate,
 * endDate, repeatType, cycleValue, colorItem) from that record or from defaults. Those fields must
 * be set before isNoEndTime, showDateTimePicker or expandSchedules read them. expandSchedules
 * inserts a repeating record through saveSchedule, which must run off the main thread, and returns
 * it with copies that it does not insert, one per step to the end of the period.
 * slideOutAndDismiss can tell schedule widgets to refresh before sliding the form down.
 */
package com.telnerex.magicwidgets.edit.schedule

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bundle.Strings
import app.cache.ScheduleDao
import app.model.WidgetRecord2
import app.model.WidgetRecord2.RepeatType
import app.model2.WidgetType
import app.schedule.listeners.ScheduleCancelListener
import app.schedule.listeners.ScheduleClickListener
import app.schedule.listeners.ScheduleColorPickListener
import app.schedule.listeners.ScheduleDateCallback
import app.schedule.listeners.ScheduleDismissAnimationListener
import app.widget.edit.WidgetEditTracker
import analytics2.DateAndZipUtils
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.WheelDatePickerDialog
import display.DensityUtils
import logging.Logger
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import gradient.GradientSpec
import gradient.PaletteRegistry
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import widget3.WidgetHelper
import widget3.WidgetSize

/**
 * Dialog that edits one schedule and reports back through listener; the no-argument constructor
 * passes null, which opens the form in add mode.
 */
class ScheduleEditDialog(source: WidgetRecord2?) : DialogFragment() {

    init {
        // The schedule goes into the arguments, which the system keeps, so the dialog it recreates
        // (after a rotation) still edits the same schedule.
        arguments = Bundle().apply { putParcelable(KEY_SCHEDULE, source) }
    }

    /**
     * Read from the arguments on each access rather than held in a field.
     */
    val schedule: WidgetRecord2? get() = requireArguments().getParcelable(KEY_SCHEDULE)

    val mode: Int get() = if (schedule == null || TextUtils.isEmpty(schedule!!.event)) SCHEDULE_ADD else SCHEDULE_UPDATE
    var startTime: TextView? = null
    var endTime: TextView? = null
    var cycle: TextView? = null
    var eventInput: EditText? = null
    var colorPicker: ColorPickerView? = null
    /**
     * Holds the open picker so that showDateTimePicker can dismiss it before building a new one.
     */
    var pickerDialog: WheelDatePickerDialog? = null

    /**
     * Set only in onCreateView, so reading startDate or endDate before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startDate: Date
    lateinit var endDate: Date
    var repeatType: RepeatType? = null
    /**
     * Holds the repeat type's ordinal, or 0 for a new schedule.
     */
    var cycleValue = 0
    var colorItem: GradientSpec? = null

    var listener: ScheduleEditListener? = null

    /**
     * Guards the slide-out so a second call does not start another animation or dismiss twice.
     */
    var isDismissing = false
    var rootView: View? = null
    /**
     * When set, slideOutAndDismiss broadcasts a refresh to schedule widgets before closing.
     */
    var needNotify = false

    constructor() : this(null)

    /**
     * Mode follows the kept schedule. Only a schedule with a non-empty event opens in update mode.
     */
    init {
        // Kotlin runs init blocks in order, so this one sees the arguments set by the block above;
        // swapped, requireArguments would throw.
        if (mode == SCHEDULE_ADD) {
            Strings.sendBundleEvent("add_schedule_page", "add_schedule_page")
        } else {
            val cycle = schedule!!.cycle
            val cycleName = cycle?.name ?: "unknown"
            val bundle = Bundle()
            bundle.putString("edit_schedule_page", cycleName)
            WidgetEditTracker.logEvent(bundle)
        }
    }

    fun slideOutAndDismiss() {
        // This notify step sits before the isDismissing guard, so it runs on every call while
        // needNotify is set.
        if (needNotify) {
            val context = context
            if (context != null) {
                // Finds the presets matching SCHEDULE, then the widget slots that use those
                // presets.
                val records = DBDataManager.getDatabase(context).widgetPresetDao.findByCriteria(WidgetType.SCHEDULE)
                val favoredSlots = DBDataManager.getDatabase(context).useSettingDao.findSlotsByPresetIds(records)
                val notifyMap = HashMap<WidgetSize, MutableList<Int>>()
                if (favoredSlots != null && favoredSlots.isNotEmpty()) {
                    notifyMap.clear()
                    for (slot in favoredSlots) {
                        val reset = notifyMap[slot.widgetSize] ?: ArrayList()
                        // Each slot's widget id is narrowed to Int and grouped under its size,
                        // so each provider class gets one broadcast listing all its ids.
                        reset.add(slot.widgetId.toInt())
                        notifyMap[slot.widgetSize] = reset
                    }
                }
                // Sends one reset broadcast per widget size, addressed to that size's provider
                // class and carrying the grouped ids.
                for (e in notifyMap) {
                    val key = e.key
                    val list = e.value
                    val refresh = Intent(context, WidgetHelper.getProviderClass(key))
                    refresh.action = "android.my_appwidget.action.APPWIDGET_RESET"
                    refresh.putExtra("appWidgetIds", list.toTypedArray() as Serializable)
                    context.sendBroadcast(refresh)
                }
                // A local broadcast for in-app receivers of the edit; it is not sent when the
                // context is null.
                val intent = Intent("action_schedule_edit_notify")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }
        if (isDismissing) {
            return
        }
        isDismissing = true
        val contentView = rootView
        // With no view there is nothing to animate, so the dialog closes at once.
        if (contentView == null) {
            Logger.debug(TAG, "slide to down, view is null.")
            isDismissing = true
            dismiss()
            return
        }
        // Moves the view from its place down by one full own height, ending off-screen.
        val animation: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF, 1f
        )
        animation.duration = 400
        animation.isFillEnabled = true
        // fillAfter keeps the view at its end position so it does not jump back before the
        // listener, which is given this dialog, handles the end.
        animation.fillAfter = true
        animation.setAnimationListener(ScheduleDismissAnimationListener(this))
        contentView.startAnimation(animation)
    }

    /**
     * An end of epoch 0 means "no end time": copies keep it as their endTime, and the end field
     * shows the no-end text instead of a date.
     */
    fun isNoEndTime(): Boolean {
        return endDate.time == 0L
    }

    /**
     * Saves the base record first and stamps the returned row id into its id and groupId.
     * Each copy gets id 0 and groupId set to that id, so id == groupId marks the
     * base of a series. The copies are only returned, never inserted here. ONCE returns the record
     * unsaved, and a null cycle throws.
     */
    fun expandSchedules(baseSchedule: WidgetRecord2): ArrayList<WidgetRecord2> {
        val result: ArrayList<WidgetRecord2> = ArrayList()
        val calendar = Calendar.getInstance()
        // saveSchedule stamps updateTime again when it inserts.
        baseSchedule.updateTime = Date()
        // ONCE skips saving, so only the repeat types reach saveSchedule here.
        when (baseSchedule.cycle!!) {
            RepeatType.DAILY -> {
                val newId = saveSchedule(baseSchedule)
                baseSchedule.id = newId
                baseSchedule.groupId = newId
                result.add(baseSchedule)

                //计算按日重复数据
                val cal1 = Calendar.getInstance()
                cal1.time = startDate
                val thisYear1 = cal1[Calendar.YEAR]
                val daysOfYear = cal1[Calendar.DAY_OF_YEAR]
                // Sets the calendar to December 31 of the start year, so DAY_OF_YEAR becomes 365
                // or 366.
                cal1[thisYear1, 11] = 31
                val lastDayOfYear1 = cal1[Calendar.DAY_OF_YEAR]
                //按日都产生数据
                val repeatDaily = Pair.create(lastDayOfYear1 - daysOfYear, DateUtils.DAY_IN_MILLIS)
                for (i in 0 until repeatDaily.first) {
                    val mirror = baseSchedule.copy()
                    mirror.id = 0
                    mirror.groupId = newId
                    // Steps are fixed 86,400,000 ms multiples from the base startTime, not
                    // calendar days, and the end moves by the same amount.
                    val newEndDate = Date(baseSchedule.startTime.time + repeatDaily.second * (i + 1))
                    mirror.day = DateAndZipUtils.getStartOfDay(newEndDate)
                    mirror.startTime = newEndDate
                    if (isNoEndTime()) {
                        mirror.endTime = endDate
                    } else {
                        mirror.endTime = Date(baseSchedule.endTime.time + repeatDaily.second * (i + 1))
                    }
                    result.add(mirror)
                }
            }
            RepeatType.WEEKLY -> {
                //周期重复
                //计算按周重复数据
                val cal1 = Calendar.getInstance()
                cal1.time = startDate
                // Sets December 31, 23:59 of the start year; seconds and milliseconds stay as they
                // were in startDate.
                cal1[cal1[Calendar.YEAR], 11, 31, 23] = 59
                val thisYearLast = cal1.timeInMillis
                val days = startDate.time
                var weeks = 0
                var tmp: Long = days
                // Counts weekly points from the start, inclusive, until one passes year end: a
                // start on December 20 counts December 20 and 27, so weeks is 2 and the copies
                // land on December 27 and January 3.
                while (tmp <= thisYearLast) {
                    tmp += DateUtils.WEEK_IN_MILLIS
                    weeks++
                }
                val repeatWeekly = Pair.create(weeks, DateUtils.WEEK_IN_MILLIS)

                Logger.debug(TAG, "calculate week:  $repeatWeekly")

                //到年末，还有几周
                val newId = saveSchedule(baseSchedule)
                baseSchedule.id = newId
                baseSchedule.groupId = newId
                result.add(baseSchedule)
                //周期重复按周自动计算
                for (i in 0 until repeatWeekly.first) {
                    val mirror = baseSchedule.copy()
                    mirror.id = 0
                    mirror.groupId = newId
                    val newEndDate = Date(baseSchedule.startTime.time + repeatWeekly.second * (i + 1))
                    mirror.startTime = newEndDate
                    mirror.day = DateAndZipUtils.getStartOfDay(newEndDate)

                    if (isNoEndTime()) {
                        mirror.endTime = endDate
                    } else {
                        mirror.endTime = Date(baseSchedule.endTime.time + repeatWeekly.second * (i + 1))
                    }
                    result.add(mirror)
                }
            }
            RepeatType.MONTHLY -> {
                // These track the previous copy, so each loop step moves on from the last month
                // placed.
                var startDate = baseSchedule.startTime
                var lastDate = baseSchedule.endTime
                //计算从当前还余下多少个月
                val cal1 = Calendar.getInstance()
                cal1.time = this.startDate
                val startMonth = cal1[Calendar.MONTH]
                val endMonth = 11
                //计算当前日期还余下多少个月
                val repeatMonthly = Pair.create(endMonth - startMonth, 0L)

                Logger.debug(TAG, "calculate month:  $repeatMonthly")

                val newId = saveSchedule(baseSchedule)
                baseSchedule.id = newId
                baseSchedule.groupId = newId
                result.add(baseSchedule)
                calendar.time = baseSchedule.startTime
                // Every copy aims for the base record's day of month, not the day of the copy
                // before it.
                val baseDay = calendar[Calendar.DAY_OF_MONTH]
                for (i in 0 until repeatMonthly.first) {
                    val mirror = baseSchedule.copy()
                    // The previous copy's duration, which the next copy keeps.
                    val distance = lastDate.time - startDate.time
                    calendar.time = startDate
                    val nextMonth = calendar[Calendar.MONTH]
                    val day = calendar[Calendar.DAY_OF_MONTH]
                    val year = calendar[Calendar.YEAR]
                    var maxFebDays = 28
                    // Gregorian leap rule for the year of the previous copy.
                    if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                        maxFebDays = 29
                    }
                    // days of the month the copy moves to, to clamp its day of month
                    val maxDayInMon = when ((nextMonth + 1) % 12 + 1) {
                        1, 3, 5, 7, 8, 10, 12 -> {
                            31
                        }
                        4, 6, 9, 11 -> {
                            30
                        }
                        2 -> {
                            maxFebDays
                        }
                        else -> {
                            0
                        }
                    }
                    // Each copy uses the base record's day of month, clamped to the target month.
                    // Jan 31 gives Feb 28 (29 in a leap year), then Mar 31.
                    var day1 = baseDay
                    if (day1 > maxDayInMon) {
                        day1 = maxDayInMon
                    }
                    // Setting MONTH to 12 rolls into January of the next year, because Calendar is
                    // lenient by default.
                    calendar[Calendar.MONTH] = nextMonth + 1
                    calendar[Calendar.DAY_OF_MONTH] = day1
                    mirror.id = 0
                    mirror.groupId = newId
                    mirror.day = DateAndZipUtils.getStartOfDay(calendar.time)
                    mirror.startTime = calendar.time
                    if (isNoEndTime()) {
                        mirror.endTime = endDate
                    } else {
                        mirror.endTime = Date(calendar.timeInMillis + distance)
                    }
                    result.add(mirror)
                    startDate = mirror.startTime
                    lastDate = mirror.endTime
                }
            }
            RepeatType.YEARLY -> {
                //年重复，重复一年
                val base1 = baseSchedule
                // One yearly copy only.
                val repeatYearly = Pair.create(1, 0L)
                var start = base1.startTime
                val last = base1.endTime
                val distance = last.time - start.time
                val newId = saveSchedule(base1)
                base1.id = newId
                base1.groupId = newId
                result.add(base1)
                for (i in 0 until repeatYearly.first) {
                    val mirror = base1.copy()
                    calendar.time = start
                    // Moves the start forward one year with the same month, day and time; on a
                    // lenient Calendar, February 29 moved to a non-leap year becomes March 1.
                    calendar[Calendar.YEAR] = calendar[Calendar.YEAR] + 1
                    mirror.id = 0
                    base1.groupId = newId
                    mirror.day = DateAndZipUtils.getStartOfDay(calendar.time)
                    mirror.startTime = calendar.time
                    if (isNoEndTime()) {
                        mirror.endTime = endDate
                    } else {
                        // The copy keeps the base record's duration.
                        mirror.endTime = Date(calendar.timeInMillis + distance)
                    }
                    result.add(mirror)
                    start = mirror.startTime
                }
            }
            // A one-off schedule is returned as given: no insert, id unchanged.
            RepeatType.ONCE -> result.add(baseSchedule)
            else -> {
            }
        }
        return result
    }

    /**
     * Inserts the schedule and returns its new row id.
     */
    fun saveSchedule(schedule: WidgetRecord2): Long {
        // Stays -1 only if the insert returns it; an exception propagates after endTransaction
        // instead.
        var newId: Long = -1
        schedule.updateTime = Date()
        val dao = DBDataManager.getDatabase(context).scheduleDao as ScheduleDao
        val db = dao.__db
        // Room throws on the main thread unless the database allows main-thread queries, so
        // callers must run this in the background.
        db.assertNotMainThread()
        // The single insert runs in a transaction that is committed only if insertAndReturnId
        // returns normally.
        db.beginTransaction()
        try {
            newId = dao.__insertionAdapterOfRecord.insertAndReturnId(schedule)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        Logger.debug(TAG, "add " + schedule.cycle + " schedule:[" + newId + "]")
        return newId
    }

    fun showDateTimePicker(isStartTime: Boolean) {
        // Only one picker is open at a time; the earlier one is closed before a new one is built.
        pickerDialog?.dismiss()

        var noEndText: String? = null
        // The resource date format followed by weekday and 24-hour time, read from this fragment's
        // resources.
        val datePattern = getString(R.string.mw_date_format) + " EEEE HH:mm"
        val dateFormat = SimpleDateFormat(datePattern)
        val defaultDate = Date()

        var currentDate: Date
        if (isStartTime) {
            // Copies the date so the picker's calendar does not share the Date object held in
            // startDate or endDate.
            currentDate = Date(startDate.time)
        } else {
            currentDate = Date(endDate.time)
        }

        // The earliest choice is today at midnight, so past days cannot be picked.
        val minDate = Calendar.getInstance()
        minDate[Calendar.HOUR_OF_DAY] = 0
        minDate[Calendar.MINUTE] = 0
        minDate[Calendar.SECOND] = 0
        minDate[Calendar.MILLISECOND] = 0

        val maxDate = Calendar.getInstance()
        // The latest choice is December 31, 23:59:59.998 of the year ten years from now.
        maxDate.add(Calendar.YEAR, 10)
        maxDate[Calendar.MONTH] = 11
        maxDate[Calendar.DAY_OF_MONTH] = 31
        maxDate[Calendar.HOUR_OF_DAY] = 23
        maxDate[Calendar.MINUTE] = 59
        maxDate[Calendar.SECOND] = 59
        maxDate[Calendar.MILLISECOND] = 998

        val calendar = Calendar.getInstance()
        calendar.time = currentDate

        // ScheduleDateCallback gets this dialog and which field is being picked.
        val builder = WheelDatePickerDialog.Builder(context, ScheduleDateCallback(this, isStartTime))
        builder.title = builder.context.getString(if (isStartTime) R.string.mw_schedule_start_time else R.string.mw_schedule_end_time)
        builder.minDateValue = minDate
        builder.maxDateValue = maxDate
        builder.dateFormat = dateFormat
        builder.textSizeValue = DensityUtils.dpToPx(context, 16f).toFloat()
        builder.showTimeFlag = true
        builder.showWeekFlag = false
        // In add mode the date wheels stay shown.
        if (mode == SCHEDULE_UPDATE) {
            schedule!!.apply {
                // A repeating record whose id differs from its groupId is a copy in a
                // series, so only its time can be changed, not its date.
                if (!(cycle == RepeatType.ONCE || id == groupId)) {
                    builder.showDateFlag = false
                }
            }
        }
        // Only the end picker gets the no-end text.
        if (!isStartTime) {
            noEndText = builder.context.getString(R.string.mw_schedule_not_end_time)
            builder.noEndTimeText = noEndText
        }
        val pickerDialog = builder.build()
        this.pickerDialog = pickerDialog
        pickerDialog.setCalendar(calendar)
        // Confirming does not close the picker by itself.
        pickerDialog.dismissOnConfirm = false
        pickerDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    /**
     * Needs rootView, so it is called only from onCreateView after inflation.
     */
    fun setDeleteButtonVisible(visible: Boolean) {
        val deleteButton = rootView!!.findViewById<View>(R.id.mw_delete)
        deleteButton.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            // The delete listener is attached only when the button is shown; the cancel button
            // uses code 0 on the same listener class.
            deleteButton.setOnClickListener(ScheduleClickListener(this, 1))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        // A tap outside cancels the dialog, which goes to ScheduleCancelListener with this dialog.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog.setOnCancelListener(ScheduleCancelListener(this))

        val parent: ViewGroup?

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mw_schedule_config, container, false)
            // Height comes from screen width, not height: a 1080 px wide screen gives 972 px.
            val dialogHeight = (DensityUtils.screenWidth(context) * 0.9f).toInt()
            val window = dialog.window
            window!!.setBackgroundDrawableResource(R.color.colorTransparent)
            window.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            // Pinned to the bottom edge at full width, matching the slide animations.
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = dialogHeight
            window.attributes = layoutParams
            val root = rootView!!

            root.findViewById<View>(R.id.mw_cancel).setOnClickListener(ScheduleClickListener(this, 0))
            root.findViewById<View>(R.id.mw_save_or_edit).setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.e_2(this, 14))

            eventInput = root.findViewById(R.id.mw_event_input)
            startTime = root.findViewById(R.id.mw_st)
            startTime!!.setOnClickListener(com.applovin.mediation.nativeAds.ClickDispatcher(this, 10))
            endTime = root.findViewById(R.id.mw_ed)
            endTime!!.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.b_2(this, 12))
            cycle = root.findViewById(R.id.mw_cycle)
            cycle!!.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.c_2(this, 11))
            colorPicker = root.findViewById(R.id.mw_color_picker)

            colorPicker!!.setColorList(PaletteRegistry.getInstance().presets)
            colorPicker!!.setTitle(R.string.mw_schedule_event_color)
            colorPicker!!.setTitle(R.string.mw_schedule_event_color)
            colorPicker!!.setOnSelectedColorListener(ScheduleColorPickListener(this))

            if (mode == SCHEDULE_UPDATE) {
                setDeleteButtonVisible(true)
                val source = schedule!!
                // The record's startTime is shown as the start and its endTime as the end, and
                // expandSchedules shifts the same two fields.
                startDate = source.startTime
                // An endTime of epoch 0 is kept as is; the end field then shows the no-end text.
                endDate = source.endTime
                val cycleType = source.cycle
                repeatType = cycleType
                // A null cycle gives 0 here, but the label below throws on a null cycle.
                cycleValue = cycleType?.ordinal ?: 0
                colorItem = source.color

                eventInput!!.setText(source.event)
                cycle!!.text = when (source.cycle!!) {
                    RepeatType.MONTHLY -> {
                        resources.getString(R.string.mw_schedule_cycle_month)
                    }
                    RepeatType.YEARLY -> {
                        resources.getString(R.string.mw_schedule_cycle_year)
                    }
                    RepeatType.WEEKLY -> {
                        resources.getString(R.string.mw_schedule_cycle_week)
                    }
                    RepeatType.DAILY -> {
                        resources.getString(R.string.mw_schedule_cycle_day)
                    }
                    else -> {
                        resources.getString(R.string.mw_schedule_cycle_none)
                    }
                }
            } else {
                // A schedule with an empty event still supplies its dates, but it is treated as
                // new: repeat is ONCE and there is no delete button.
                val schedule = schedule
                if (schedule != null) {
                    startDate = schedule.startTime
                    endDate = schedule.endTime
                } else {
                    startDate = Date()
                    endDate = Date(startDate.time + DateUtils.HOUR_IN_MILLIS)
                }
                startTime!!.text = DateAndZipUtils.formatDateWithPattern(context, startDate, "EEEE HH:mm")
                endTime!!.text = DateAndZipUtils.formatDateWithPattern(context, endDate, "EEEE HH:mm")
                repeatType = RepeatType.ONCE
                cycleValue = 0
                cycle!!.setText(R.string.mw_schedule_cycle_none)
                // New schedules start with the first preset colour.
                colorItem = PaletteRegistry.getInstance().presets[0] as GradientSpec
                setDeleteButtonVisible(false)
            }

            // Runs for both modes; in update mode this is the first time the start field is
            // filled.
            startTime!!.text = DateAndZipUtils.formatDateWithPattern(context, startDate, "EEEE HH:mm")
            if (endDate.time == 0L) {
                endTime!!.text = getString(R.string.mw_schedule_not_end_time)
            } else {
                endTime!!.text = DateAndZipUtils.formatDateWithPattern(context, endDate, "EEEE HH:mm")
            }
            // Selects the working colour in the picker: the record's colour in update mode or the
            // first preset otherwise.
            colorPicker!!.selectColor(colorItem)
        }

        // The kept view may still sit in an older parent; Android will not add a view that already
        // has a parent, so it is detached first.
        parent = rootView!!.parent as? ViewGroup
        if (parent != null) {
            parent.removeView(rootView)
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        val contentView = rootView
        if (contentView == null) {
            dismiss()
        } else {
            // The reverse of the slide-out: starts one own height below and rises into place over
            // 400 ms.
            val animation: Animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0f
            )
            animation.duration = 400
            animation.isFillEnabled = true
            animation.fillAfter = true
            contentView.startAnimation(animation)
        }
    }

    /**
     * Callbacks to the host; onSave carries the needNotify flag with the saved schedule.
     */
    interface ScheduleEditListener {
        fun onDismiss()
        fun onDelete()
        fun onSave(needNotify: Boolean, schedule: WidgetRecord2?)
    }

    object ScheduleDialogLauncher {
        @JvmStatic
        fun show(activity: ScheduleManageActivity, schedule: WidgetRecord2?, listener: ScheduleManageActivity) {
            val dialog = ScheduleEditDialog(schedule)
            dialog.listener = listener
            val fragmentManager = activity.supportFragmentManager
            // showNow commits at once, so the dialog is attached when this returns.
            dialog.showNow(fragmentManager, "a")
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
        private const val TAG = "a"
        /**
         * Mode values returned by mode: 1 edits an existing event, 2 adds a new one.
         */
        private const val SCHEDULE_UPDATE = 1
        private const val SCHEDULE_ADD = 2
        /**
         * Bundle key for the schedule in the fragment arguments.
         */
        private const val KEY_SCHEDULE = "schedule"
    }
}
