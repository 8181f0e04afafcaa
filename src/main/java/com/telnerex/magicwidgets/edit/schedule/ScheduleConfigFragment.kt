/*
 * Shows a bottom dialog for adding or editing a schedule: its title, start and end time, repeat
 * cycle and color. The schedule passed in is stored in the fragment arguments and read back on
 * each access, and mode depends on whether it has a title. onCreateView inflates the layout once,
 * fills the fields from the source or from defaults, and wires click handlers that get this
 * fragment and work on its public fields, while onResume slides the view up. expandRepeats turns
 * one schedule into a series for the rest of its year, storing the first row through
 * insertSchedule so that the copies can point at its id. slideOutAndDismiss asks installed
 * schedule widgets to reset when scheduleChanged is set, then slides the view down.
 */
package com.telnerex.magicwidgets.edit.schedule

import analytics.AnalyticsLogger
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import broadcasts.LocalBroadcasts
import clickhandlers.SaveClickHandler
import colors.ColorItem
import colors.ColorManager
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.DateTimePickerDialog
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import cycleclicks.CycleClickHandler
import dao.ScheduleDaoImpl
import dates.DateUtils
import display.DisplayUtils
import entities.Schedule
import logging.Logger
import pickers.DatePickedHandler
import providers.WidgetProviderType
import providers.WidgetProviders
import scheduleconfig.ColorSelectedHandler
import scheduleconfig.ConfigCancelHandler
import scheduleconfig.ConfigClickHandler
import scheduleconfig.SlideOutAnimationListener
import timeclicks.EndTimeClickHandler
import timeclicks.StartTimeClickHandler
import app.model2.WidgetType
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * you can show this fragment like this.
 *
 * ScheduleConfigFragment.ScheduleLauncher.show(this, schedule, listener)
 */
class ScheduleConfigFragment(source: Schedule? = null) : DialogFragment() {

    init {
        // The source goes into the arguments, which the system keeps, so the dialog it recreates
        // (after a rotation) still edits the same schedule.
        arguments = Bundle().apply { putParcelable(KEY_SCHEDULE_SOURCE, source) }
    }

    /**
     * Read from the arguments on every access, with no cached copy, so it is the same value before
     * and after the fragment is recreated.
     */
    val mScheduleSource: Schedule? get() = requireArguments().getParcelable(KEY_SCHEDULE_SOURCE)

    /**
     * Set in onCreateView from the source or from the current time; showTimePicker and
     * expandRepeats use !! on it, so they need onCreateView to have run first.
     */
    var mStartDate: Date? = null

    // 0 means no end time.
    var mEndDate: Date? = null

    /**
     * Kept equal to the ordinal of mCycle; add mode starts it at the ONCE ordinal.
     */
    var mCycleIndex = 0

    var mCycle: Schedule.Cycle? = null

    /**
     * Add mode starts with the first entry of ColorManager's list, and edit mode starts with the
     * source's color.
     */
    var mSelectedColorItem: ColorItem? = null

    var mColorPicker: ColorPickerView? = null

    /**
     * Set once the exit starts, so a second call to slideOutAndDismiss cannot start a second
     * animation or dismiss.
     */
    var mIsExiting = false

    /**
     * Inflated only once, in onCreateView, and reused after that; while it is null, onResume and
     * slideOutAndDismiss skip the animation and dismiss at once.
     */
    var rootView: View? = null

    /**
     * When true, slideOutAndDismiss sends the widget reset broadcasts before it closes.
     */
    var scheduleChanged = false

    /**
     * A plain field set by ScheduleLauncher, so unlike the source it is not stored in the
     * arguments.
     */
    var listener: ScheduleListener? = null

    // 1 edit mode : edit an existing schedule.
    // 2 add mode : create a new schedule.
    // Edit mode needs a source with a non-empty title. A source without a title still opens in
    // add mode and only lends its dates.
    val mode: Int get() = if (mScheduleSource != null && !TextUtils.isEmpty(mScheduleSource!!.title)) {
        DEFAULT_MODE + 1
    } else {
        DEFAULT_MODE + 2
    }

    init {
        // The local copy lets the null check below smart-cast, which the computed property cannot
        // do.
        val mScheduleSource = mScheduleSource
        if (mode == DEFAULT_MODE + 2) {
            androidx.activity.b_2.m("add_schedule_page", "add_schedule_page", "show")
        } else if (mode == DEFAULT_MODE + 1) {
            val cycle = if (mScheduleSource == null) {
                null
            } else {
                mScheduleSource.cycle
            }
            // The bundle holds the cycle name under the key "edit_schedule_page", or "unknown"
            // when the cycle is null.
            val par = Bundle()
            par.putString("edit_schedule_page", cycle?.name ?: "unknown")
            AnalyticsLogger.logEvent(par, "show")
        }
    }

    var mEventInput: EditText? = null
    var mStartTimeView: TextView? = null
    var mEndTimeView: TextView? = null
    var mCycleView: TextView? = null

    var timePickerDialog: DateTimePickerDialog? = null

    interface ScheduleListener {
        fun onSave()

        fun onScheduleChanged(changed: Boolean, schedule: Schedule)

        fun onCancel()
    }

    object ScheduleLauncher {
        fun show(activity: ScheduleManageActivity, schedule: Schedule?, listener: ScheduleManageActivity) {
            val fragment = ScheduleConfigFragment(schedule)
            fragment.listener = listener
            // showNow commits the transaction at once, so the dialog is attached when show
            // returns, and the class simple name serves as the tag.
            fragment.showNow(activity.supportFragmentManager, ScheduleConfigFragment::class.java.simpleName)
        }
    }

    fun slideOutAndDismiss() {
        if (scheduleChanged) {
            // Runs only while the fragment is attached, because context is null otherwise and then
            // nothing is broadcast.
            context?.let { ctx ->
                val scheduleList = DBDataManager.getInstance(ctx).widgetDao()
                    .getWidgetsByType(WidgetType.SCHEDULE)
                val scheduleEventList = DBDataManager.getInstance(ctx).installedWidgetDao()
                    .getByWidgets(scheduleList)
                // Groups widget ids by provider type. Example: widgets 5 and 7 of one type and 9
                // of another give two entries, [5, 7] and [9], and so two broadcasts.
                val needUpdateComponent =
                    HashMap<WidgetProviderType, ArrayList<Int>>()
                if (scheduleEventList != null && scheduleEventList.isNotEmpty()) {
                    scheduleEventList.forEach {
                        needUpdateComponent.getOrPut(it.providerType) { arrayListOf() }.add(it.widgetId.toInt())
                    }
                }
                // Each provider class gets one explicit broadcast with the custom reset action and
                // its own ids under "appWidgetIds".
                needUpdateComponent.forEach {
                    val componentClass = it.key
                    val widgetIds = it.value
                    val intent = Intent(ctx, WidgetProviders.getProviderClass(componentClass))
                    intent.action = "android.my_appwidget.action.APPWIDGET_RESET"
                    val cxIds = widgetIds.toTypedArray()
                    intent.putExtra("appWidgetIds", cxIds)
                    ctx.sendBroadcast(intent)
                }
                // A local broadcast goes out as well, after the widget broadcasts, for receivers
                // inside the app.
                val intent = Intent("action_schedule_edit_notify")
                LocalBroadcasts.getInstance(ctx).sendBroadcast(intent)
            }
        }

        // The guard comes after the broadcasts, so it stops only the animation and dismiss part.
        if (mIsExiting) return
        mIsExiting = true
        if (rootView == null) {
            Logger.log("ScheduleConfigFragment", "slide to down, view is null.")
            mIsExiting = true
            dismiss()
        } else {
            // Moves the view from where it is down by its own full height, which takes it off the
            // bottom of the screen.
            val outAnim = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f
            )
            outAnim.duration = 400
            outAnim.isFillEnabled = true
            // fillAfter keeps the view at the end position, so it does not jump back before the
            // dismiss.
            outAnim.fillAfter = true
            outAnim.setAnimationListener(SlideOutAnimationListener(this))
            rootView?.startAnimation(outAnim)
        }
    }


    /**
     * Returns the schedule plus the copies its cycle needs. For cycles other than ONCE, the first
     * schedule is inserted here so its new id can become the repeatId of it and of every copy, and
     * the copies come back with id 0 and are not stored by this method. ONCE returns just the
     * schedule without inserting it.
     */
    fun expandRepeats(schedule: Schedule): ArrayList<Schedule> {
        val list = ArrayList<Schedule>()
        val calendar = Calendar.getInstance()
        schedule.updateTime = Date()
        when (schedule.cycle!!) {
            Schedule.Cycle.ONCE -> {
                list.add(schedule)
            }

            Schedule.Cycle.DAY -> {
                val oldScheduleId = insertSchedule(schedule)
                schedule.id = oldScheduleId
                schedule.repeatId = oldScheduleId
                list.add(schedule)
                val startDate = mStartDate!!
                calendar.time = startDate
                // Despite its name this is the start date's day of the year; the Dec 31 day of the
                // year minus it gives the number of daily copies.
                val lastDayOfYear = calendar[Calendar.DAY_OF_YEAR]
                calendar[Calendar.MONTH] = 11
                calendar[Calendar.DATE] = 31
                // Example: a start on Dec 29 in a 365-day year gives 365 - 363 = 2 copies, on Dec
                // 30 and Dec 31.
                val day = calendar[Calendar.DAY_OF_YEAR] - lastDayOfYear
                // Each copy is shifted by a whole multiple of 86400000 ms, so copy index i lies (i
                // + 1) days of milliseconds after the first.
                val repeatParams = Pair.create(day, 86400000L)
                (0 until repeatParams.first).forEach { index ->
                    val st = schedule.startDate
                    val ed = schedule.endDate
                    val newSchedule = schedule.copy()
                    newSchedule.id = 0
                    newSchedule.repeatId = oldScheduleId
                    val s = st.time + repeatParams.second * (index + 1)
                    val newSt = Date(s)
                    newSchedule.dayKey = DateUtils.toDayKey(newSt)
                    newSchedule.startDate = newSt
                    // With no end time, each copy keeps the zero end date instead of a shifted
                    // one.
                    newSchedule.endDate = if (isNoEndTime()) mEndDate else {
                        val e = ed.time + repeatParams.second * (index + 1)
                        Date(e)
                    }
                    list.add(newSchedule)
                }
            }

            Schedule.Cycle.WEEK -> {
                val startDate = mStartDate!!
                calendar.time = startDate
                calendar[Calendar.MONTH] = 11
                calendar[Calendar.DATE] = 31
                // Seconds and milliseconds still come from the start date, so this is the last
                // minute of the year with the start's seconds.
                calendar[Calendar.HOUR_OF_DAY] = 23
                calendar[Calendar.MINUTE] = 59
                val lastSecondOfThisYear = calendar.timeInMillis
                var st: Long = startDate.time
                var count = 0
                // Counts each step taken while st is still within the year. Example: a start on
                // Dec 20 loops twice (Dec 20 to Dec 27, then Dec 27 to Jan 3), so count is 2.
                while (st <= lastSecondOfThisYear) {
                    st += 604800000L
                    ++count
                }
                val repeatParams = Pair.create(count, 604800000L)
                Logger.log(ScheduleConfigFragment::class.java.simpleName, "calculate week:  $repeatParams")

                //to use for repeat;
                val oldScheduleId = insertSchedule(schedule)
                schedule.id = oldScheduleId
                schedule.repeatId = oldScheduleId
                list.add(schedule)
                (0 until repeatParams.first).forEach { i ->
                    val newSchedule = schedule.copy()
                    newSchedule.id = 0
                    newSchedule.repeatId = oldScheduleId
                    // Copies are offset from the first schedule's start, not from mStartDate, by
                    // (i + 1) weeks of milliseconds.
                    val s = schedule.startDate.time + repeatParams.second * (i + 1)
                    newSchedule.startDate = Date(s)
                    newSchedule.dayKey = DateUtils.toDayKey(newSchedule.startDate)
                    newSchedule.endDate = if (isNoEndTime()) mEndDate else {
                        val e = schedule.endDate.time + repeatParams.second * (i + 1)
                        Date(e)
                    }
                    list.add(newSchedule)
                }
            }

            Schedule.Cycle.MONTH -> {
                var st = schedule.startDate
                var ed = schedule.endDate
                val startDate = mStartDate
                val vs = startDate!!
                calendar.time = vs
                // One copy for each month left in the year. Example: a start in March (MONTH 2)
                // gives 11 - 2 = 9 copies, April through December. The 0L step is unused, because
                // months vary in length.
                val repeatParams = Pair.create(11 - calendar[Calendar.MONTH], 0L)
                Logger.log(ScheduleConfigFragment::class.java.simpleName, "calculate month:  $repeatParams")
                val oldScheduleId = insertSchedule(schedule)
                schedule.id = oldScheduleId
                schedule.repeatId = oldScheduleId
                list.add(schedule)
                calendar.time = st
                // The original day of the month, taken once, so a day clamped in a short month
                // does not carry over into later copies.
                val day0 = calendar[Calendar.DAY_OF_MONTH]
                (0 until repeatParams.first).forEach { i ->
                    val newSchedule = schedule.copy()
                    // Worked out again from the previous copy, so each copy keeps the length of
                    // the previous one.
                    val timeGap = ed.time - st.time
                    calendar.time = st
                    val month = calendar[Calendar.MONTH]
                    val year0 = calendar[Calendar.YEAR]
                    val newMonth = month + 1
                    // Gregorian rule, applied to the previous copy's year: divisible by 4 and not
                    // by 100, or divisible by 400.
                    val isLeapYear = year0 % 100 != 0 && year0 % 4 == 0 || year0 % 400 == 0
                    // days of the target month, numbered 1..12
                    val newDay = when (newMonth % 12 + 1) {
                        1, 3, 5, 7, 8, 10, 12 -> 31
                        4, 6, 9, 11 -> 30
                        2 -> if (isLeapYear) 29 else 28
                        else -> 0
                    }
                    // Clamping stops a long month from spilling into the month after. Each copy takes
                    // the first one's day of month. Example: Jan 31 gives Feb 28 in a non-leap
                    // year, and then Mar 31, Apr 30 and so on.
                    val day = if (day0 > newDay) newDay else day0
                    // MONTH is zero-based here, while the when above uses newMonth % 12 + 1 to get
                    // the one-based target month.
                    calendar[Calendar.MONTH] = newMonth
                    calendar[Calendar.DAY_OF_MONTH] = day
                    newSchedule.id = 0
                    newSchedule.repeatId = oldScheduleId
                    newSchedule.startDate = calendar.time
                    newSchedule.dayKey = DateUtils.toDayKey(newSchedule.startDate)
                    newSchedule.endDate = if (isNoEndTime()) mEndDate else {
                        val e = calendar.timeInMillis + timeGap
                        Date(e)
                    }
                    list.add(newSchedule)
                    // The next copy steps from this one, so each month is reached by adding one to
                    // the month before.
                    st = newSchedule.startDate
                    ed = newSchedule.endDate
                }
            }

            Schedule.Cycle.YEAR -> {
                var st = schedule.startDate
                var ed = schedule.endDate
                // Exactly one copy, dated one year after the first.
                val repeatParams = Pair.create(1, 0L)
                val oldScheduleId = insertSchedule(schedule)
                schedule.id = oldScheduleId
                schedule.repeatId = oldScheduleId
                list.add(schedule)
                (0 until repeatParams.first).forEach { i ->
                    val newSchedule = schedule.copy()
                    val timeGap = ed.time - st.time
                    calendar.time = st
                    // Only the year field changes, so the month, day and time of day stay those of
                    // the first schedule.
                    calendar[Calendar.YEAR] = calendar[Calendar.YEAR] + 1
                    newSchedule.id = 0
                    newSchedule.repeatId = oldScheduleId
                    newSchedule.startDate = calendar.time
                    newSchedule.dayKey = DateUtils.toDayKey(newSchedule.startDate)
                    newSchedule.endDate = if (isNoEndTime()) mEndDate else {
                        val time = calendar.timeInMillis + timeGap
                        Date(time)
                    }
                    list.add(newSchedule)
                    st = newSchedule.startDate
                    ed = newSchedule.endDate
                }
            }
        }
        return list
    }

    fun isNoEndTime(): Boolean {
        // Throws if mEndDate has not been set yet, which is why expandRepeats relies on
        // onCreateView having run.
        return mEndDate!!.time == 0L
    }

    /**
     * Inserts one row in its own transaction on the calling thread and returns the id that the
     * insertion adapter reports.
     */
    fun insertSchedule(schedule: Schedule): Long {
        schedule.updateTime = Date()
        val dao = DBDataManager.getInstance(context).scheduleDao() as ScheduleDaoImpl
        // A Room check that rejects a blocking transaction while a suspending one is open on this
        // thread.
        dao.db.assertNotSuspendingTransaction()
        dao.db.beginTransaction()
        // endTransaction in finally closes the transaction even when the insert throws; without
        // setTransactionSuccessful the insert is rolled back.
        val id = try {
            val result = dao.insertionAdapter.insertAndReturnId(schedule)
            dao.db.setTransactionSuccessful()
            result
        } finally {
            dao.db.endTransaction()
        }
        Logger.log(ScheduleConfigFragment::class.java.simpleName, "add ${schedule.cycle} schedule:[$id]")
        return id
    }

    fun showTimePicker(isStartDate: Boolean) {
        // Any open picker is closed first, so only one is shown at a time.
        timePickerDialog?.dismiss()
        val format = SimpleDateFormat(getString(R.string.mw_date_format) + " EEEE HH:mm")
        var date = Date()
        // The start picker opens on mStartDate and the end picker on mEndDate; both must be set.
        date = if (isStartDate) mStartDate!! else mEndDate!!
        // The earliest pickable time is midnight at the start of today.
        val minDate = Calendar.getInstance()
        minDate[Calendar.HOUR_OF_DAY] = 0
        minDate[Calendar.MINUTE] = 0
        minDate[Calendar.SECOND] = 0
        minDate[Calendar.MILLISECOND] = 0
        val maxDate = Calendar.getInstance()
        // The latest pickable time is Dec 31, ten years from now, at 23:59:59.998.
        maxDate.add(Calendar.YEAR, 10)
        maxDate[Calendar.MONTH] = 11
        maxDate[Calendar.DATE] = 31
        maxDate[Calendar.HOUR_OF_DAY] = 23
        maxDate[Calendar.MINUTE] = 59
        maxDate[Calendar.SECOND] = 59
        maxDate[Calendar.MILLISECOND] = 998
        val calendar = Calendar.getInstance()
        calendar.time = date
        val builder = DateTimePickerDialog.Builder(context, DatePickedHandler(this, isStartDate))
        builder.title = builder.context.getString(
            if (isStartDate) R.string.mw_schedule_start_time else R.string.mw_schedule_end_time
        )
        builder.minDate = minDate
        builder.maxDate = maxDate
        builder.dateFormat = format
        builder.textSize = DisplayUtils.dpToPx(context, 16f)
        builder.cancelAble = true
        builder.canBeOutSide = false
        val mScheduleSource = mScheduleSource
        // Applies only in edit mode, to a copy in a repeating series: its id differs from its
        // repeatId, which expandRepeats makes true of every copy but the first.
        if (mode == DEFAULT_MODE + 1 && mScheduleSource!!.cycle != Schedule.Cycle.ONCE && mScheduleSource.id != mScheduleSource.repeatId) {
            builder.secondEnable = false
        }
        // Only the end picker gets the no-end-time label, in line with a zero mEndDate meaning no
        // end.
        if (!isStartDate) {
            builder.noTimeTitle = builder.context.getString(R.string.mw_schedule_not_end_time)
        }
        timePickerDialog = builder.build()
        timePickerDialog!!.setSelectedDate(calendar)
        // With autoDismiss off, closing is left to the caller, for example the dismiss at the top
        // of the next showTimePicker.
        timePickerDialog!!.autoDismiss = false
        timePickerDialog!!.show()
    }

    fun showDeleteButton(isShow: Boolean) {
        // Needs rootView to exist, so it can be called only from onCreateView or later.
        val deleteView = rootView!!.findViewById<View>(R.id.mw_delete)
        deleteView.visibility = if (isShow) View.VISIBLE else View.GONE
        // The listener is only attached when shown; a hidden button keeps any listener it had
        // before.
        if (isShow) deleteView.setOnClickListener(ConfigClickHandler(this, 1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both a tap outside and the back button cancel the dialog, and the cancel goes to
        // ConfigCancelHandler.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setOnCancelListener(ConfigCancelHandler(this, 0))
        val mScheduleSource = mScheduleSource
        // After the first inflate, later calls skip all setup and return the same view with its
        // current field values.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mw_schedule_config, container, false)
            // The window is pinned to the bottom, full width and 90% of the screen height, and its
            // background is transparent so only the layout shows.
            val height = (DisplayUtils.getScreenHeight(context) * 0.9f).toInt()
            val window = dialog!!.window
            window!!.setBackgroundDrawableResource(R.color.colorTransparent)
            window.decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = height
            window.attributes = lp
            rootView!!.findViewById<View>(R.id.mw_cancel)
                .setOnClickListener(ConfigClickHandler(this, 0))
            rootView!!.findViewById<View>(R.id.mw_save_or_edit)
                .setOnClickListener(SaveClickHandler(this, 8))
            mEventInput = rootView!!.findViewById(R.id.mw_event_input)
            mStartTimeView = rootView!!.findViewById(R.id.mw_st)
            mStartTimeView!!.setOnClickListener(StartTimeClickHandler(this, 10))
            mEndTimeView = rootView!!.findViewById(R.id.mw_ed)
            mEndTimeView!!.setOnClickListener(EndTimeClickHandler(this, 10))
            mCycleView = rootView!!.findViewById(R.id.mw_cycle)
            mCycleView!!.setOnClickListener(CycleClickHandler(this, 9))
            mColorPicker = rootView!!.findViewById(R.id.mw_color_picker)
            mColorPicker!!.setColorList(ColorManager.getInstance().colors)
            mColorPicker!!.setTitle(R.string.mw_schedule_event_color)
            mColorPicker!!.setTitle(R.string.mw_schedule_event_color)
            mColorPicker!!.setOnSelectedColorListener(ColorSelectedHandler(this))
            // Edit mode copies dates, cycle, color and title from the source and shows the delete
            // button.
            if (mode == DEFAULT_MODE + 1) {
                showDeleteButton(true)
                mStartDate = mScheduleSource!!.startDate
                mEndDate = mScheduleSource.endDate
                mCycle = mScheduleSource.cycle
                mCycleIndex = mCycle?.ordinal ?: 0
                mSelectedColorItem = mScheduleSource.colorItem
                mEventInput!!.setText(mScheduleSource.title)
                mCycleView!!.text = when (mScheduleSource.cycle) {
                    Schedule.Cycle.DAY -> resources.getString(R.string.mw_schedule_cycle_day)
                    Schedule.Cycle.WEEK -> resources.getString(R.string.mw_schedule_cycle_week)
                    Schedule.Cycle.MONTH -> resources.getString(R.string.mw_schedule_cycle_month)
                    Schedule.Cycle.YEAR -> resources.getString(R.string.mw_schedule_cycle_year)
                    else -> resources.getString(R.string.mw_schedule_cycle_none)
                }
            } else {
                // A source without a title still lends its dates; with no source the default is
                // now until one hour later.
                if (mScheduleSource != null) {
                    mStartDate = mScheduleSource.startDate
                    mEndDate = mScheduleSource.endDate
                } else {
                    mStartDate = Date()
                    mEndDate = Date(mStartDate!!.time + 60 * 60 * 1000)
                }
                mStartTimeView!!.text = DateUtils.formatDate(context, mStartDate!!, "EEEE HH:mm")
                mEndTimeView!!.text = DateUtils.formatDate(context, mEndDate!!, "EEEE HH:mm")
                mCycle = Schedule.Cycle.ONCE
                mCycleIndex = mCycle!!.ordinal
                mCycleView!!.setText(R.string.mw_schedule_cycle_none)
                mSelectedColorItem = ColorManager.getInstance().colors[0]
                showDeleteButton(false)
            }
            // Done after both branches; a zero end date shows the no-end-time text instead of a
            // formatted date.
            mStartTimeView!!.text = DateUtils.formatDate(context, mStartDate!!, "EEEE HH:mm")
            if (mEndDate!!.time == 0L) {
                mEndTimeView!!.text = getString(R.string.mw_schedule_not_end_time)
            } else {
                mEndTimeView!!.text = DateUtils.formatDate(context, mEndDate!!, "EEEE HH:mm")
            }
            mColorPicker!!.setSelectedColor(mSelectedColorItem)
        }
        // A reused view may still be attached to the previous dialog's content, and a view can
        // have only one parent, so it is detached before being returned.
        val parent = rootView!!.parent as? ViewGroup
        parent?.removeView(rootView)
        return rootView
    }


    override fun onResume() {
        super.onResume()
        if (rootView == null) {
            dismiss()
        } else {
            // The mirror of the exit animation: it starts one view height below and slides up into
            // place over 400 ms.
            val inAnim = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
            )
            inAnim.duration = 400
            inAnim.isFillEnabled = true
            inAnim.fillAfter = true
            rootView!!.startAnimation(inAnim)
        }
    }


    companion object {
        /**
         * Edit mode is DEFAULT_MODE + 1 and add mode is DEFAULT_MODE + 2.
         */
        const val DEFAULT_MODE = 0
        private const val KEY_SCHEDULE_SOURCE = "schedule_source"
    }
}
