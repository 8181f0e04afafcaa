/*
 * Shows the user's schedules in a RecyclerView, grouped under one header row per day, with an add
 * button and per-day add rows that open ScheduleEditor. onCreate fixes a window from one year
 * before to one year after today, starts the first load through loadSchedules, and attaches a
 * scroll listener that queues older or newer pages on TaskExecutor when the list nears its top or
 * bottom. groupSchedules turns a batch of WidgetRecord2 into header and schedule rows and picks a
 * row to scroll to. countsByTime, the loaded and requested boundary dates, and the loading and
 * pending flags are shared between the scroll listener, groupSchedules, resetState and the editor
 * callbacks. A save, dismiss or delete from the editor resets that state and reloads, except a
 * failed save, which removes the row in place.
 */
package com.telnerex.magicwidgets.edit.schedule

import app.widget.edit.WidgetEditTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.m1_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.activity.BaseActivity
import app.click.DispatchClickListener
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.telnerex.magicwidgets.edit.ui.ColorBgView
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import com.telnerex.magicwidgets.main.MainActivity
import analytics2.DateAndZipUtils
import app.ads2.TaskDispatcher
import executor.TaskExecutor
import gradient.GradientSpec
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Comparator
import java.util.Date
import java.util.Objects
import kotlin.jvm.internal.Ref
import app.schedule.listeners.LoadScheduleTask
import logging.Logger
import app.model.WidgetAction
import app.model.WidgetRecord2
import app.tasks.DispatchTask

/**
 * Log tag for every Logger call in this activity.
 */
private const val TAG = "ScheduleManageActivity"

/**
 * Also receives the editor's callbacks: onSave, onDismiss and onDelete each either reload the
 * whole list or edit the adapter's rows in place.
 */
class ScheduleManageActivity : BaseActivity(), ScheduleEditDialog.ScheduleEditListener {

    /**
     * Set in onCreate; onDestroy detaches its adapter, and resetState disables it.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Holds the row list that groupSchedules output is meant for and that onSave edits directly.
     */
    var adapter: ScheduleAdapter? = null

    /**
     * Read from the KEY_FROM extra, so it is null when the launching intent carried none.
     */
    var fromSource: String? = null

    /**
     * Start of today moved back one calendar year, set in onCreate. The scroll listener and
     * groupSchedules dereference it with !!, so it must be set before either runs.
     */
    var startLimit: Long? = null

    /**
     * Start of today moved forward one calendar year. Schedules whose day is later than this are
     * dropped by groupSchedules, and bottom loads stop once newestLoadedDate passes it.
     */
    var endLimit: Long? = null

    /**
     * While null, scrolling up requests nothing; resetState sets it back to null.
     */
    var oldestLoadedDate: Date? = null

    /**
     * When it equals oldestLoadedDate, the top of the data is taken as reached and no further
     * older page is requested.
     */
    var oldestRequestedDate: Date? = null

    /**
     * While null, scrolling down requests nothing; resetState sets it back to null.
     */
    var newestLoadedDate: Date? = null

    /**
     * When it equals newestLoadedDate, the listener logs that no more data exists and skips the
     * bottom load.
     */
    var newestRequestedDate: Date? = null

    /**
     * Set when an older-page task is queued; while true, further top triggers return early.
     */
    var loadingOlder = false

    /**
     * Set when a newer-page task is queued; while true, further bottom triggers return early.
     */
    var loadingNewer = false

    /**
     * Set when a newer load or a full reload starts while an older load is still in flight.
     */
    var pendingAfterOlder = false

    /**
     * Set when an older load or a full reload starts while a newer load is still in flight.
     */
    var pendingAfterNewer = false

    val pageSize = 20

    /**
     * Twenty days in milliseconds: 20 × 24 × 60 × 60 × 1000 = 1,728,000,000.
     */
    val rangeMillis = 20L * 24 * 60 * 60 * 1000

    /**
     * Maps a day key (schedule.day.time) to the number of schedule rows under that day's header.
     * groupSchedules increments it, onSave decrements it to decide when a header must go, and
     * resetState clears it.
     */
    val countsByTime = HashMap<Long, Int>()

    /**
     * Built on first use, by the add button or an ADD row click.
     */
    val scheduleEditor by lazy { ScheduleEditor(this) }

    /** Scrolls a row to the top of the list (LoadScheduleTask). */
    val lazyAdapter = lazy { ScheduleManageAdapter(this) }

    var isDateSelected = false

    var needsScrollToTop = false

    /** Set once the screen is destroyed; page results that arrive later are dropped. */
    var released = false

    /**
     * Order matters: the limits are set before the scroll listener and loadSchedules can read them
     * through !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_schedule_manage)

        fromSource = intent.getStringExtra(ScheduleLauncher.KEY_FROM)

        val calendar = Calendar.getInstance()
        val dayStart = DateAndZipUtils.getStartOfDay(Date(System.currentTimeMillis()))
        calendar.time = dayStart
        // Example: if today starts at midnight, this moves the calendar to the same midnight one
        // year earlier, which becomes startLimit.
        calendar.set(Calendar.YEAR, calendar[Calendar.YEAR] - 1)
        startLimit = calendar.timeInMillis

        // The calendar now sits one year back, so adding two years lands one year after today.
        calendar.set(Calendar.YEAR, calendar[Calendar.YEAR] + 2)
        endLimit = calendar.timeInMillis


        val toolbar = findViewById<MWToolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.mw_schedule_manage)
        toolbar.setBackButtonVisible(true)

        recyclerView = findViewById(R.id.mw_schedule_list)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        adapter = ScheduleAdapter()
        recyclerView!!.adapter = adapter
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // itemCount is the number of rows the adapter currently holds; the bottom check
                // compares against it.
                val totalItemCount = recyclerView.layoutManager!!.itemCount

                // Gives -1 when no row is completely visible, and -1 also passes the top check
                // below. The top check fires when this is 3 or less and dy is negative, that is,
                // while scrolling up near the start.
                val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

                // 顶部，加载旧日期的数据
                if (firstVisibleItemPosition <= 3 && dy < 0) {
                    // Only one older-page load may be in flight at a time.
                    if (loadingOlder) {
                        return
                    }
                    if (oldestLoadedDate == null) {
                        return
                    }
                    if (oldestRequestedDate != null
                        && oldestRequestedDate!!.time == oldestLoadedDate!!.time
                    ) {
                        return
                    }
                    // Stops paging back once the oldest loaded day is already before startLimit.
                    if (oldestLoadedDate!!.time < startLimit!!) {
                        Logger.e(TAG, "load old data, exceed top line time: $oldestLoadedDate")
                        return
                    }
                    loadingOlder = true
                    // If a newer load is still running, it is marked pending because an older one
                    // now starts alongside it.
                    if (loadingNewer) {
                        pendingAfterNewer = true
                    }
                    // The page request always starts at the beginning of the oldest loaded day,
                    // not at its exact time.
                    var loadStart = oldestLoadedDate
                    loadStart = DateAndZipUtils.getStartOfDay(loadStart!!)
                    Logger.e(TAG, "load old data : $loadStart")
                    // The task receives the count 20, this activity and the normalized day start.
                    TaskExecutor.execute(
                        DispatchTask(
                            20,
                            this@ScheduleManageActivity,
                            loadStart
                        )
                    )
                    // Returning here means one scroll event triggers at most one direction.
                    return
                }

                // 底部，加载更新的数据
                if (lastVisiblePosition >= totalItemCount - 3 && dy > 0) {
                    // Reached when the last visible row is within the final three positions while
                    // scrolling down; with 30 rows, lastVisiblePosition must be 27 or more.
                    if (loadingNewer) {
                        return
                    }
                    if (newestLoadedDate == null) {
                        return
                    }
                    if (newestRequestedDate != null
                        && newestLoadedDate!!.time == newestRequestedDate!!.time
                    ) {
                        Logger.e(TAG, "no more date!!!!")
                        return
                    }
                    // Stops paging forward once the newest loaded day is past endLimit.
                    if (newestLoadedDate!!.time > endLimit!!) {
                        Logger.e(
                            TAG, "load more data, exceed baseline time: " +
                                    newestLoadedDate
                        )
                        return
                    }
                    loadingNewer = true
                    if (loadingOlder) {
                        pendingAfterOlder = true
                    }
                    // Unlike the older-page request, no start date is passed here, only this
                    // activity and 23.
                    TaskExecutor.execute(
                        m1_2(
                            this@ScheduleManageActivity,
                            23
                        )
                    )
                }
            }
        })
        // The floating add button always opens the editor at the current time, whatever row is on
        // screen.
        findViewById<View>(R.id.mw_add_schedule).setOnClickListener { v: View? ->
            scheduleEditor.show(Date(System.currentTimeMillis()))
        }
        // ====== 首次加载 ======
        loadSchedules(false)
        // When fromSource is null, Kotlin's toString on a null reference gives the text "null", so
        // the event is still logged.
        val id = fromSource
        val params = Bundle()
        params.putString("show_schedule_manager_page", id.toString())
        WidgetEditTracker.logEvent(params)
    }

    // ====== 加载首屏 ======
    fun loadSchedules(refresh: Boolean) {
        // Any page load still in flight is flagged pending before the new full load is queued.
        if (loadingNewer) {
            pendingAfterNewer = true
        }
        if (loadingOlder) {
            pendingAfterOlder = true
        }
        // The load is anchored at the start of today, not at the current time.
        val today = Calendar.getInstance()
        val dayStart = DateAndZipUtils.getStartOfDay(Date(System.currentTimeMillis()))
        today.time = dayStart
        // An empty holder is handed to the task together with the refresh flag.
        val holder = Ref.ObjectRef<Any?>()
        TaskExecutor.execute(LoadScheduleTask(today, this, holder, refresh))
    }

    // ====== 分组 + 计数 ======
    fun groupSchedules(schedules: ArrayList<WidgetRecord2>): Pair<Int, ArrayList<ScheduleItem?>> {
        // Rows are grouped in a HashMap keyed by day millis, so the days come out unordered and
        // are sorted further down.
        val map = HashMap<Long, ArrayList<ScheduleItem?>?>()
        for (schedule in schedules) {
            // Schedules dated before startLimit or after endLimit are logged and skipped, so they
            // get neither a row nor a count.
            if (schedule.day.time < startLimit!! || schedule.day.time > endLimit!!) {
                Logger.e(TAG, "the schedule time is out of time limit.")
                continue
            }

            // Grouping keys on the day millis. Each distinct day gets its own header
            // row. countsByTime is only cleared in resetState, so this
            // adds to earlier counts.
            if (!map.containsKey(schedule.day.time)) {
                map[schedule.day.time] = ArrayList()
                countsByTime[schedule.day.time] = 0
            }
            // Within one day, schedule rows keep the order of the input list.
            val scheduleItem = ScheduleItem()
            scheduleItem.type = ScheduleItem.TYPE_SCHEDULE
            scheduleItem.schedule = schedule
            map[schedule.day.time]!!.add(scheduleItem)
            countsByTime[schedule.day.time] = countsByTime[schedule.day.time]!! + 1
        }

        // The result alternates a day header followed by that day's schedule rows.
        val list = ArrayList<ScheduleItem?>()
        val iter: Iterator<MutableMap.MutableEntry<Long, ArrayList<ScheduleItem?>?>> =
            map.entries.iterator()
        var times = ArrayList<Long>()
        while (iter.hasNext()) {
            times.add(iter.next().key)
        }
        // Ascending, so the earliest day is at the top.
        times.sortWith(TimeComparator())
        // Ends as the index of the last schedule that has started, moved one row further if a
        // later schedule follows it. It stays 0 when none has started.
        var scrollToPosition = 0
        run {
            // t holds the previous row's difference, so only the first future row after a started
            // one can bump the position.
            var t = 0L
            // Seconds and milliseconds are cleared on both sides, so schedules compare to the
            // minute.
            val currentTime = DateAndZipUtils.clearSecondsAndMillis(Date(System.currentTimeMillis())).time
            for (time in times) {
                val headerItem = ScheduleItem()
                headerItem.type = ScheduleItem.TYPE_TIME
                headerItem.time = time
                list.add(headerItem)
                for (scheduleItem in map[time]!!) {
                    list.add(scheduleItem)
                    val schedule = scheduleItem!!.schedule
                    // Positive or zero means the schedule started at or before the current minute;
                    // negative means it starts later.
                    val endTime = currentTime - DateAndZipUtils.clearSecondsAndMillis(schedule!!.startTime).time
                    if (endTime < 0) {
                        // A future schedule with no started one before it, or right after another
                        // future one, leaves the position unchanged.
                        if (t <= 0) {
                            continue
                        }
                        // Example: rows [header, A started, header, B future, C future]. A sets
                        // the position to 1, B moves it to 2 (the second header), and C is skipped
                        // because t is now negative.
                        scrollToPosition++
                    } else {
                        // This points at the schedule row just added.
                        scrollToPosition = list.size - 1
                    }
                    t = endTime
                }
            }
        }
        Logger.e(
            TAG,
            "integrate data, scrollToPosition is :[" + scrollToPosition + "]," +
                    "size is :[" + list.size + "]"
        )
        return Pair(scrollToPosition, list)
    }

    /**
     * When opened from the widget, MainActivity is launched before the default back handling
     * finishes this screen.
     */
    override fun onBackPressed() {
        if (TextUtils.equals(fromSource, ScheduleLauncher.FROM_WIDGET_SOURCE)) {
            MainActivity.launch(this)
        }
        super.onBackPressed()
    }

    /**
     * released is set after the superclass call and before the adapter is detached.
     */
    override fun onDestroy() {
        super.onDestroy()
        released = true
        if (recyclerView != null) {
            recyclerView!!.adapter = null
        }
    }

    // ====== 重置分页状态 ======
    fun resetState() {
        // Only the list is disabled and the paging boundaries cleared; loading flags and adapter
        // rows stay as they are. With the boundaries null, scroll-triggered loads return early
        // until they are set again.
        recyclerView!!.isEnabled = false
        oldestRequestedDate = null
        oldestLoadedDate = null
        newestRequestedDate = null
        newestLoadedDate = null
        countsByTime.clear()
    }

    // ====== 默认数据 ======
    fun createDefaultItems(scrollTime: Long): ArrayList<ScheduleItem?> {
        // Builds three days, each a header plus one ADD row, used when the list would otherwise be
        // empty.
        val list = ArrayList<ScheduleItem?>()
        val scrollDate = Date(scrollTime)
        // Headers use the start of scrollTime's day, while ADD rows keep scrollTime's time of day.
        val todayStart = DateAndZipUtils.getStartOfDay(scrollDate).time
        var item = ScheduleItem()
        item.type = ScheduleItem.TYPE_TIME
        item.time = todayStart
        list.add(item)
        item = ScheduleItem()
        item.type = ScheduleItem.TYPE_ADD
        item.time = scrollDate.time
        list.add(item)
        // Days are stepped by a fixed 86,400,000 ms. Example: a scrollTime of 09:30 gives ADD rows
        // at 09:30 on that day and on the next two days.
        val tm = todayStart + 86400000L
        item = ScheduleItem()
        item.type = ScheduleItem.TYPE_TIME
        item.time = tm
        list.add(item)
        item = ScheduleItem()
        item.type = ScheduleItem.TYPE_ADD
        item.time = scrollDate.time + 86400000L
        list.add(item)
        val tm1 = todayStart + 86400000L + 86400000L
        item = ScheduleItem()
        item.type = ScheduleItem.TYPE_TIME
        item.time = tm1
        list.add(item)
        item = ScheduleItem()
        item.type = ScheduleItem.TYPE_ADD
        item.time = scrollDate.time + 86400000L + 86400000L
        list.add(item)
        return list
    }

    // ====== 弹窗回调 ======
    override fun onSave(success: Boolean, schedule: WidgetRecord2?) {
        // A true result discards all paging state and reloads with refresh set; any other result
        // removes the schedule's row in place.
        if (success) {
            resetState()
            loadSchedules(true)
        } else {
            // A probe item whose equals matches the shown row for the same schedule id.
            val data = ScheduleItem()
            data.type = ScheduleItem.TYPE_SCHEDULE
            data.schedule = schedule
            // The probe equals the real row when id matches, so index points at the shown
            // row for this schedule.
            val index = adapter!!.items.indexOf(data)
            // Returns without change when the schedule is not in the list.
            if (index < 0 || index >= adapter!!.items.size) {
                return
            }
            // if only left time header row即只剩一个日程
            if (adapter!!.itemCount == 2) {
                adapter!!.items.clear()
                adapter!!.items.addAll(createDefaultItems(System.currentTimeMillis()))
                adapter!!.notifyDataSetChanged()
                return
            }
            // The count must drop before the header check below, which removes the header once its
            // day has no schedules left.
            countsByTime[schedule!!.day.time] = countsByTime[schedule.day.time]!! - 1
            adapter!!.items.removeAt(index)
            adapter!!.notifyItemRemoved(index)
            // Rows after the removed one are also rebound so that positions held by their holders
            // stay current.
            adapter!!.notifyItemRangeChanged(index, adapter!!.itemCount - index)

            // 处理 header
            if (countsByTime[schedule.day.time]!! > 0) {
                // Other schedules remain under this day, so the header stays.
                return
            }
            // A probe header keyed on the same day millis as the removed schedule.
            val headerItem = ScheduleItem()
            headerItem.type = ScheduleItem.TYPE_TIME
            headerItem.time = schedule.day.time
            // The header probe matches on time only, which here is the schedule's day
            // in millis, the same key groupSchedules used.
            val headerIndex = adapter!!.items.indexOf(headerItem)
            // The header is removed only if found, with the same notify pair as the schedule row.
            if (headerIndex >= 0 && headerIndex < adapter!!.items.size) {
                adapter!!.items.removeAt(headerIndex)
                adapter!!.notifyItemRemoved(headerIndex)
                adapter!!.notifyItemRangeChanged(headerIndex, adapter!!.itemCount - headerIndex)
            }
        }
    }

    /**
     * Closing the editor also resets paging state and reloads.
     */
    override fun onDismiss() {
        resetState()
        loadSchedules(true)
    }

    /**
     * After the reload is queued, a second task is dispatched with the count 22 and
     * WidgetAction.OBTAIN_SAVE_SCHEDULE.
     */
    override fun onDelete() {
        resetState()
        loadSchedules(true)
        TaskExecutor.execute(
            TaskDispatcher(
                22,
                this,
                WidgetAction.OBTAIN_SAVE_SCHEDULE
            )
        )
    }

    // ====== Adapter ======
    inner class ScheduleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The activity edits this list directly and then sends notify calls itself; the adapter
         * never changes it on its own.
         */
        val items = ArrayList<ScheduleItem?>()
        /**
         * The row's type field is the view type, so a null item or an unset type of 0 fails here
         * or in the create and bind switches.
         */
        override fun getItemViewType(position: Int): Int {
            return items[position]!!.type
        }

        /**
         * One layout per row type; any other type throws.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                ScheduleItem.TYPE_TIME -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.mw_schedule_day_title, parent, false)
                    return DayTitleViewHolder(view)
                }

                ScheduleItem.TYPE_SCHEDULE -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.mw_schedule_item, parent, false)
                    return ScheduleViewHolder(itemView)
                }

                ScheduleItem.TYPE_ADD -> {
                    val layout = LayoutInflater.from(parent.context)
                        .inflate(R.layout.mw_schedule_add_item, parent, false)
                    return AddViewHolder(layout)
                }

                else -> throw IllegalArgumentException("Create unknown view type!!!")
            }
        }

        /**
         * Binding switches on the same type as creation, so each holder cast matches its layout.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                ScheduleItem.TYPE_TIME -> {
                    val groupTitleVH = holder as DayTitleViewHolder
                    val scheduleItem = items[position]
                    // The "EEEE" pattern in SimpleDateFormat style is the full day-of-week name.
                    val title = DateAndZipUtils.formatDateWithPattern(
                        groupTitleVH.itemView.context, Date(
                            scheduleItem!!.time
                        ), "EEEE"
                    )
                    // When titleView is null, the title is not set.
                    groupTitleVH.titleView?.text = title
                }

                ScheduleItem.TYPE_SCHEDULE -> {
                    // bindView for schedule
                    val scheduleVH = holder as ScheduleViewHolder
                    val data = items[position]
                    // The first time shown comes from startTime and the second from endTime.
                    val sTime = scheduleVH.timeFormat.format(data!!.schedule!!.startTime)
                    // An endTime of 0 shows the no-end-time string instead of a time.
                    val endTime = if (data.schedule!!.endTime.time == 0L) {
                        scheduleVH.itemView.resources.getString(R.string.mw_schedule_not_end_time)
                    } else {
                        scheduleVH.timeFormat.format(data.schedule!!.endTime)
                    }
                    val timeDisplay = "$sTime -- $endTime"
                    scheduleVH.startTimeView.text = timeDisplay
                    scheduleVH.eventView.text = data.schedule!!.event
                    // A schedule without a color is drawn in GradientSpec.BLACK for both
                    // background and text.
                    val bgColor = data.schedule!!.color ?: GradientSpec.BLACK
                    scheduleVH.colorBgView.setColor(bgColor)
                    scheduleVH.eventView.setTextColor(
                        data.schedule!!.color ?: GradientSpec.BLACK
                    )
                    // The listener gets the row data, its holder, this activity and the number 1.
                    scheduleVH.cardView.setOnClickListener(
                        DispatchClickListener(
                            data, scheduleVH,
                            this@ScheduleManageActivity, 1
                        )
                    )
                }

                // ADD rows only store their time; the click handler lives in AddViewHolder.
                ScheduleItem.TYPE_ADD -> {
                    val addVH = holder as AddViewHolder
                    val item = items[position]
                    // A recycled holder is given the new row's time here.
                    addVH.boundTime = item!!.time
                }

                else -> throw IllegalArgumentException("Bind unknown view type!!!")
            }
        }

        /**
         * Counts every row, headers and ADD rows included.
         */
        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Each view is looked up once, on first access, and then kept for the life of the holder.
         */
        inner class ScheduleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val startTimeView: TextView by lazy { view.findViewById<TextView>(R.id.mw_schedule_start_time) }
            val eventView: GradientColorTextView by lazy { view.findViewById<GradientColorTextView>(R.id.mw_schedule_event) }
            val cardView: ConstraintLayout by lazy { view.findViewById<ConstraintLayout>(R.id.mw_schedule_card) }
            val colorBgView: ColorBgView by lazy { view.findViewById<ColorBgView>(R.id.bg_color_view) }

            /**
             * One formatter per holder, built with the device's default locale and time zone.
             */
            val timeFormat: DateFormat by lazy { SimpleDateFormat("HH:mm") }
        }

        /**
         * Carries the time of the ADD row it is bound to.
         */
        inner class AddViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var boundTime: Long = 0

            /**
             * The listener is set once and reads boundTime at click time, so after recycling it
             * opens the editor at the most recently bound row's time.
             */
            init {
                view.setOnClickListener { v: View? ->
                    scheduleEditor.show(Date(boundTime))
                }
            }
        }

        /**
         * The title view comes from a lazy delegate built from ScheduleTitleLookup and may be
         * null.
         */
        inner class DayTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView? by lazy(ScheduleTitleLookup(view))
        }
    }

    /**
     * One list row: a day header (TYPE_TIME with the day millis), a schedule (TYPE_SCHEDULE with
     * its record) or an add row (TYPE_ADD with a timestamp).
     */
    class ScheduleItem {
        /**
         * Starts at DEFAULT_INT, which matches no row type, so every row must have its type set
         * before it reaches the adapter.
         */
        var type: Int = DEFAULT_INT
        var schedule: WidgetRecord2? = null
        var time: Long = 0L

        /**
         * Schedule rows match on schedule.id alone, and header rows on time alone. onSave
         * relies on this to find rows with a freshly built probe item. ADD rows and unknown types
         * fall back to identity.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            // Requires the exact class and the same type, so a header never equals a schedule row
            // even if the fields line up.
            if (other == null || other.javaClass != ScheduleItem::class.java || type != (other as ScheduleItem).type) {
                return false
            }
            return when (type) {
                TYPE_SCHEDULE -> {
                    // A row without a schedule never matches another schedule row.
                    if (schedule == null || other.schedule == null) {
                        return false
                    }
                    schedule!!.id == other.schedule!!.id
                }

                TYPE_TIME -> {
                    time == other.time
                }

                else -> super.equals(other)
            }
        }

        /**
         * Hashes type, schedule and time together.
         */
        override fun hashCode(): Int {
            return Objects.hash(type, schedule, time)
        }

        companion object {
            const val DEFAULT_INT: Int = 0
            /**
             * The three row types are 1, 2 and 4, while 0 is left as the unset default.
             */
            const val TYPE_TIME: Int = 1
            const val TYPE_SCHEDULE: Int = 2
            const val TYPE_ADD: Int = 4
        }
    }

    /**
     * Orders day millis ascending, for example compare(5, 9) is -1 and compare(9, 5) is 1.
     */
    class TimeComparator : Comparator<Long> {
        override fun compare(time1: Long, time2: Long): Int {
            return if (time1 == time2) {
                0
            } else if (time1 > time2) 1 else -1
        }
    }

    /**
     * Builds the intent that opens this screen and holds the extra key and the source value that
     * onCreate and onBackPressed read.
     */
    object ScheduleLauncher {
        const val KEY_FROM: String = "extra_from"

        const val FROM_WIDGET_SOURCE: String = "from_widget"

        @JvmStatic
        fun start(context: Context, from: String?) {
            // from is stored under KEY_FROM; passing FROM_WIDGET_SOURCE makes back navigation open
            // MainActivity.
            val intent = Intent(context, ScheduleManageActivity::class.java)
            // NEW_TASK lets start be called from a Context that is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(KEY_FROM, from)
            context.startActivity(intent)
        }
    }
}
