/*
 * Shows a widget's tasks in one scrolling list split into a backlog section and a completed
 * section, each under a collapsible title, with completed tasks grouped under date headers.
 * TaskRecyclerView loads backlog tasks from TaskRepository and completed rows straight from the
 * task table, hands both lists to TaskListAdapter.setData, and then asks the adapter to redraw.
 * The adapter keeps one flat displayItems list of titles, placeholders, date headers and tasks.
 * The handler classes edit that list in place when a title is toggled, a task's completion
 * changes, a row is deleted or a swipe row opens. Every change ends in refreshItems, so the
 * display list must already be consistent when that call is made.
 */
package com.telnerex.magicwidgets.edit.task

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomSQLiteQuery
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.Analytics
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import app.model.WidgetRecord3
import com.telnerex.magicwidgets.edit.ui.SwipeLayout
import app.base.BooleanConstants
import config.AppConfig
import analytics2.DateAndZipUtils
import display.DensityUtils
import app.cache.TaskDao2
import app.task.ui.TaskRepository
import widget3.WidgetHelper
import widget3.WidgetSize
import app.model2.WidgetType
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet

/**
 * reloadData attaches the layout manager and adapter and loads the first data; until it runs the
 * list shows nothing.
 */
class TaskRecyclerView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RecyclerView(context, attrs, -1) {

    /**
     * Lazy because the listener fields are declared below it: an eager initializer would run
     * before they are assigned. The first read, normally in reloadData, happens after
     * construction, when all three listeners exist.
     */
    private val taskAdapter: TaskListAdapter by lazy {
        TaskListAdapter(context, expandListener, completedListener, swipeListener)
    }
    /**
     * Receives title toggles from TitleHolder and expands or collapses the matching section in the
     * adapter's display list.
     */
    private val expandListener = ExpandHandler(this)
    /**
     * Handles the checkbox and delete callbacks of task rows; onDelete needs the context for
     * database access and broadcasts.
     */
    private val completedListener = TaskActionHandler(context, this)
    /**
     * Backlog tasks from TaskRepository. After setData the adapter keeps this same instance as
     * backlogList and removes from it, so rebuildItems clears it in place rather than replacing
     * it.
     */
    private val backlogItems = ArrayList<Any>()
    /**
     * Completed rows read by loadTasks, newest completion first. setData copies them into the
     * adapter's completeList with date headers, so this list is only a source.
     */
    private val completedItems = ArrayList<Any>()
    /**
     * Swipe rows currently reported open by SwipeHandler; item clicks and newly opened rows close
     * the ones recorded here.
     */
    private val openLayouts = HashSet<SwipeLayout>()
    private val swipeListener = SwipeHandler(this)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * loadTasks appends to the source lists without clearing them, so this is the first-load path;
     * rebuildItems is the one that resets and reloads.
     */
    fun reloadData() {
        val layoutManager = LinearLayoutManager(context)
        setLayoutManager(layoutManager)
        setAdapter(taskAdapter)
        this.loadTasks()
        taskAdapter.setData(backlogItems, completedItems)
        refreshItems()
    }

    /**
     * The completed query keeps only rows with completed=1, so every loaded completed task has
     * isAllowed true, which is the flag onDelete and onTaskCheckedChanged test to pick a section.
     */
    private fun loadTasks() {
        val tasks = TaskRepository.getVisibleTasks(context)
        backlogItems.addAll(tasks)
        // 查询已完成任务，按完成时间倒序
        val taskDao = DBDataManager.getDatabase(context).getTaskDao() as TaskDao2
        // The descending complete_date order matters: setData starts a new date header whenever
        // the truncated completion time changes, so rows of one date must be adjacent.
        val query = RoomSQLiteQuery.acquire(
            "select `mw_widget_task`.`id` AS `id`, `mw_widget_task`.`pre_id` AS `pre_id`, `mw_widget_task`.`task` AS `task`, `mw_widget_task`.`remind_date` AS `remind_date`, `mw_widget_task`.`save_date` AS `save_date`, `mw_widget_task`.`complete_date` AS `complete_date`, `mw_widget_task`.`cycle` AS `cycle`, `mw_widget_task`.`completed` AS `completed`, `mw_widget_task`.`update_date` AS `update_date` from mw_widget_task where mw_widget_task.completed=1 order by mw_widget_task.complete_date desc",
            0
        )
        val database = taskDao.__db
        // Throws if called from inside a suspending Room transaction, where this blocking query is
        // not allowed.
        database.assertNotSuspendingTransaction()
        // false turns off copying the result into an in-memory cursor, and null means no
        // cancellation signal.
        val cursor: Cursor = androidx.room.util.query(database, query, false, null)
        val completed = try {
            // getColumnIndexOrThrow throws if a column is missing; the finally block still closes
            // the cursor and releases the pooled query.
            val idIndex = getColumnIndexOrThrow(cursor, "id")
            val preIdIndex = getColumnIndexOrThrow(cursor, "pre_id")
            val taskIndex = getColumnIndexOrThrow(cursor, "task")
            val remindDateIndex = getColumnIndexOrThrow(cursor, "remind_date")
            val saveDateIndex = getColumnIndexOrThrow(cursor, "save_date")
            val completeDateIndex = getColumnIndexOrThrow(cursor, "complete_date")
            val cycleIndex = getColumnIndexOrThrow(cursor, "cycle")
            val completedIndex = getColumnIndexOrThrow(cursor, "completed")
            val updateDateIndex = getColumnIndexOrThrow(cursor, "update_date")
            val list = ArrayList<WidgetRecord3>(cursor.count)
            while (cursor.moveToNext()) {
                val task = WidgetRecord3()
                // Columns land in differently named fields: pre_id in timestampValue, remind_date
                // in beginDate, save_date in finishDate, complete_date in lastSyncDate, cycle in
                // count, completed in isAllowed and update_date in createdDate. The rest of this
                // class reads tasks only through these field names.
                task.recordId = cursor.getLong(idIndex)
                task.timestampValue = cursor.getLong(preIdIndex)
                task.label = cursor.getString(taskIndex)
                task.beginDate = AppConfig.toDate(cursor.getLong(remindDateIndex))
                task.finishDate = AppConfig.toDate(cursor.getLong(saveDateIndex))
                task.lastSyncDate = AppConfig.toDate(cursor.getLong(completeDateIndex))
                task.count = cursor.getInt(cycleIndex)
                task.isAllowed = cursor.getInt(completedIndex) != 0
                task.createdDate = AppConfig.toDate(cursor.getLong(updateDateIndex))
                list.add(task)
            }
            list
        } finally {
            cursor.close()
            query.release()
        }
        completedItems.addAll(completed)
    }

    /**
     * RecyclerView rejects adapter notifications while it computes a layout, so in that case the
     * full refresh is posted to run after the current pass. notifyDataSetChanged rebinds every
     * shown row, including its click listeners.
     */
    fun refreshItems() {
        if (isComputingLayout) {
            post { taskAdapter.notifyDataSetChanged() }
        } else {
            taskAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Takes the task out of the section its isAllowed flag points to, completed when true and
     * backlog when false, then refreshes; the task is not added anywhere.
     */
    fun onTaskCheckedChanged(position: Int, task: WidgetRecord3) {
        val adapter = taskAdapter
        if (task.isAllowed) {
            adapter.removeCompletedTask(task)
        } else {
            adapter.removeBacklogTask(task)
        }
        this.refreshItems()
    }

    /**
     * Full reset: the display list is cut down to the two titles, a placeholder goes under each
     * expanded title, the sources are reloaded, and setData swaps a placeholder for tasks when its
     * section has any. With backlog expanded, completed collapsed and three backlog tasks, the
     * list goes [backlog title, backlog placeholder, completed title] and then [backlog title, t1,
     * t2, t3, completed title].
     */
    fun rebuildItems() {
        val adapter = taskAdapter
        val items = adapter.displayItems
        items.clear()
        items.add(adapter.backlogTitle)
        items.add(adapter.completedTitle)

        if (adapter.backlogTitle.expanded && items.indexOf(adapter.backlogEmpty) < 0) {
            // This insertion shifts the completed title down by one, so completedTitleIndex below
            // is read after it.
            items.add(adapter.backlogTitleIndex + 1, adapter.backlogEmpty)
        }

        if (adapter.completedTitle.expanded && items.indexOf(adapter.completedEmpty) < 0) {
            items.add(adapter.completedTitleIndex + 1, adapter.completedEmpty)
        }

        // Cleared in place because the adapter's backlogList is this same instance.
        backlogItems.clear()
        completedItems.clear()
        this.loadTasks()
        adapter.setData(backlogItems, completedItems)
        this.refreshItems()
    }

    /**
     * The given listener is wrapped, not stored: the wrapper first closes every swipe row recorded
     * as open, so tapping a row hides any delete button left showing. A null listener still
     * installs the wrapper, which then only closes rows.
     */
    fun setOnItemClickListener(listener: ItemClickListener?) {
        taskAdapter.itemClickListener = object : ItemClickListener {
            override fun onItemClick(position: Int, task: WidgetRecord3) {
                for (swipeLayout in openLayouts) {
                    if (swipeLayout != null && swipeLayout.openStatus == SwipeLayout.OpenStatus.Open) {
                        swipeLayout.close()
                    }
                }
                listener?.onItemClick(position, task)
            }
        }
    }

    /**
     * Implemented by TaskActionHandler: onCompletedChanged moves a task between sections, onDelete
     * drops it and notifies placed widgets.
     */
    interface TaskActionListener {
        fun onCompletedChanged(checked: Boolean, task: WidgetRecord3)
        fun onDelete(position: Int, task: WidgetRecord3)
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, task: WidgetRecord3)
    }

    /**
     * Serves both empty-section placeholders; binding casts its itemView to TextView, so the
     * mw_no_backlog layout root must be a TextView.
     */
    class NoBacklogHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class CompletedTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView by lazy {
            itemView.findViewById(R.id.task_complete_date)
        }
    }

    /**
     * Views are looked up lazily on first use and then cached for the holder's life.
     */
    class TaskHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView by lazy {
            itemView.findViewById(R.id.task_name)
        }
        val taskCheckbox: CheckBox by lazy {
            itemView.findViewById(R.id.task_checkbox)
        }
        val remindTextView: TextView by lazy {
            itemView.findViewById(R.id.task_remind)
        }
        val cycleTextView: TextView by lazy {
            itemView.findViewById(R.id.task_cycle)
        }
        val deleteView: View by lazy {
            itemView.findViewById(R.id.mw_delete)
        }

        init {
            // The row layout root must be a SwipeLayout or this cast throws; bottom_wrapper is
            // registered as the view uncovered when the row is swiped.
            val swipeLayout = itemView as SwipeLayout
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown)
            val bottomView = itemView.findViewById<View>(R.id.bottom_wrapper)
            swipeLayout.addBottomView(bottomView)
        }

        // 调整任务名称的底部间距
        fun setRemindBottomMargin(marginDp: Float) {
            (textView.layoutParams as ConstraintLayout.LayoutParams).apply {
                // The dp value is converted to pixels and written into the existing layout params
                // object. Callers pass 13 when only the name shows and 0 when the reminder line
                // sits below it.
                bottomMargin = DensityUtils.dpToPx(itemView.context, marginDp)
            }
        }

        companion object {
            const val VIEW_TYPE_TASK = 0
        }
    }

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView by lazy {
            itemView.findViewById(R.id.task_name)
        }
        val arrowView: ImageView by lazy {
            itemView.findViewById(R.id.task_indicator)
        }

        /**
         * Order matters: the flag is flipped before the listener runs, because ExpandHandler reads
         * the new state through isTitleExpanded to decide whether to insert or remove rows. The
         * arrow then flips between 90 and 180 degrees, the same values onBindViewHolder uses for
         * collapsed and expanded.
         */
        fun toggleExpanded(titleItem: Title, listener: ExpandListener) {
            titleItem.expanded = !titleItem.expanded
            // The holder's position at click time; ExpandHandler compares it with both title
            // indexes, and a value matching neither changes nothing but the refresh.
            listener.onExpandToggle(position)
            val currentRotation = arrowView.rotation
            arrowView.rotation = if (currentRotation == 90f) 180f else 90f
        }

        companion object {
            const val VIEW_TYPE_TITLE = 0
        }
    }

    /**
     * Called with a title's adapter position after its expanded flag has already changed.
     */
    interface ExpandListener {
        fun onExpandToggle(position: Int)
    }

    /**
     * Text shown for a section with no tasks. It keeps identity equality, so the two placeholders
     * are told apart by instance in indexOf and remove.
     */
    class PlaceHolder(val text: String)

    /**
     * Identity equality keeps the backlog and completed titles distinct in indexOf and remove;
     * expanded is flipped by TitleHolder.toggleExpanded.
     */
    class Title(var expanded: Boolean, val title: String)

    /**
     * Headers compare equal by date.time after DateAndZipUtils.clearSecondsAndMillis. A fresh instance
     * built from a task's lastSyncDate therefore finds the existing header through indexOf.
     */
    class CompletedTitle(date: Date) {
        /**
         * Truncated with the same helper setData uses for grouping, so equals matches the grouping
         * key.
         */
        val date = DateAndZipUtils.clearSecondsAndMillis(date)
        /**
         * Inside this initializer the name date refers to the constructor argument, not the
         * truncated property; a format failure leaves the label empty.
         */
        val label = try {
            SimpleDateFormat("yyyy/MM/dd").format(date)
        } catch (e: Exception) {
            if (BooleanConstants.DEBUG_LOG) {
                e.printStackTrace()
            }
            ""
        }
        /**
         * Tasks under this header: setData sets it to the group size, onCompletedChanged adds one,
         * and removeCompletedTask subtracts one and drops the header at zero.
         */
        var count = 0

        override fun equals(other: Any?): Boolean {
            return other is CompletedTitle && other.date.time == date.time
        }
    }

    /**
     * On expand, an empty section gets its placeholder; otherwise the placeholder goes and the
     * section's items are inserted right after its title. On collapse both placeholder and items
     * are removed. The completed section's items include its date headers.
     */
    private class ExpandHandler(private val view: TaskRecyclerView) : ExpandListener {
        override fun onExpandToggle(position: Int) {
            val adapter = view.taskAdapter
            val index = adapter.backlogTitleIndex
            val items = adapter.displayItems
            when {
                index == position -> {
                    if (adapter.isTitleExpanded(position)) {
                        val list = adapter.backlogList
                        // backlogList is null until setData runs; that case is shown like an empty
                        // backlog.
                        if (list == null) {
                            adapter.insertEmptyPlaceholder(isMain = true)
                        } else if (list.isEmpty()) {
                            adapter.insertEmptyPlaceholder(isMain = true)
                        } else {
                            adapter.removeEmptyPlaceholder(isMain = true)
                            // containsAll stops a repeated expand from adding the same tasks
                            // twice.
                            if (!items.containsAll(list)) {
                                items.addAll(adapter.backlogTitleIndex + 1, list)
                            }
                        }
                    } else {
                        adapter.removeEmptyPlaceholder(isMain = true)
                        adapter.backlogList?.let { currentList -> items.removeAll(currentList) }
                    }
                }

                adapter.completedTitleIndex == position -> {
                    val expanded = adapter.isTitleExpanded(position)
                    val completedItems = adapter.completeList
                    if (expanded) {
                        if (completedItems.isEmpty()) {
                            adapter.insertEmptyPlaceholder(isMain = false)
                        } else {
                            adapter.removeEmptyPlaceholder(isMain = false)
                            if (!items.containsAll(completedItems)) {
                                items.addAll(adapter.completedTitleIndex + 1, completedItems)
                            }
                        }
                    } else {
                        adapter.removeEmptyPlaceholder(isMain = false)
                        // removeAll matches date headers by their date and tasks by their own
                        // equals.
                        items.removeAll(completedItems)
                    }
                }
            }
            view.refreshItems()
        }
    }

    private class TaskActionHandler(
        private val context: Context,
        private val view: TaskRecyclerView,
    ) : TaskActionListener {
        /**
         * checked true moves the task from the completed section into the backlog; false moves it
         * from the backlog into the completed section under the header for its lastSyncDate.
         * Either way the section's items are removed from the display and re-added after the title
         * only if it is expanded.
         */
        override fun onCompletedChanged(checked: Boolean, task: WidgetRecord3) {
            val adapter = view.taskAdapter
            val items = adapter.displayItems
            if (checked) {
                adapter.removeCompletedTask(task)
                val backlog = adapter.backlogList
                if (backlog != null) {
                    var removedBacklogTask: WidgetRecord3? = null
                    var removeIndex =
                        backlog.indexOfFirst { item ->
                            val backlogTask = item as WidgetRecord3
                            // A backlog entry counts as a copy when count, isAllowed and label
                            // match and the ids are linked: equal pre_id values, or one task's
                            // pre_id equal to the other's id. Every backlog element must be a
                            // WidgetRecord3 or the cast throws.
                            backlogTask.count == task.count &&
                                    backlogTask.isAllowed == task.isAllowed &&
                                    TextUtils.equals(backlogTask.label, task.label) &&
                                    (backlogTask.timestampValue == task.timestampValue ||
                                            backlogTask.recordId == task.timestampValue ||
                                            backlogTask.timestampValue == task.recordId)
                        }
                    if (removeIndex >= 0) {
                        // 移除与该任务关联的副本（内容相同且 id/pre_id 相关）
                        removedBacklogTask = backlog.removeAt(removeIndex) as WidgetRecord3
                    }

                    // 按 finishDate 倒序找到插入位置
                    var insertIndex =
                        backlog.indexOfFirst {
                            (it as WidgetRecord3).finishDate.time < task.finishDate.time
                        }
                    // With backlog finishDate times 30, 20, 10 and a task at 25, the first earlier
                    // item is at index 1, giving 30, 25, 20, 10; a task older than all of them is
                    // appended.
                    if (insertIndex < 0) {
                        backlog.add(task)
                    } else {
                        backlog.add(insertIndex, task)
                    }

                    // The backlog is no longer empty, so its placeholder leaves the display.
                    if (items.indexOf(adapter.backlogEmpty) >= 0) {
                        items.remove(adapter.backlogEmpty)
                    }

                    // 如果存在副本，先从显示列表中移除副本，再移除相同数据的 task
                    removedBacklogTask?.let { items.remove(it) }
                    // Removing every backlog task and adding the whole list back puts the new task
                    // in its sorted place without computing display offsets.
                    items.removeAll(backlog)

                    // 显示列表已展开，则插入到显示列表中
                    if (adapter.backlogTitle.expanded) {
                        // backlogTitleIndex is read after the removals, so it reflects the title's
                        // current position.
                        items.addAll(adapter.backlogTitleIndex + 1, backlog)
                    }
                }
            } else {
                // removeBacklogTask also shows the backlog placeholder if this was the last task.
                adapter.removeBacklogTask(task)

                val completedItems = adapter.completeList
                val profile = CompletedTitle(task.lastSyncDate)
                // A fresh header built from the task's date finds an existing one through
                // CompletedTitle.equals.
                val findIndex = completedItems.indexOf(profile)
                // A new header goes to the top of completeList with count 1; an existing one only
                // has its count raised.
                if (findIndex < 0) {
                    profile.count = 1
                    completedItems.add(0, profile)
                } else {
                    val findItem = completedItems[findIndex] as CompletedTitle
                    val count = findItem.count
                    findItem.count = count + 1
                }
                // The task goes to index 1, directly below the first entry of completeList, which
                // is the new header when one was just created.
                completedItems.add(1, task)

                // 移除空列表占位
                if (items.indexOf(adapter.completedEmpty) >= 0) {
                    items.remove(adapter.completedEmpty)
                }
                // Same remove-then-re-add pattern as the backlog branch, so headers and tasks
                // reappear in completeList order.
                items.removeAll(completedItems)
                // 显示列表已展开，则插入到显示列表中
                if (adapter.completedTitle.expanded) {
                    items.addAll(adapter.completedTitleIndex + 1, completedItems)
                }
            }
            view.refreshItems()
        }

        /**
         * Updates the list first, logs an analytics event, then sends reset broadcasts to placed
         * task widgets and a local task-edit notification. The section is picked by isAllowed, as
         * in onTaskCheckedChanged.
         */
        override fun onDelete(position: Int, task: WidgetRecord3) {
            val adapter = view.taskAdapter
            if (task.isAllowed) {
                adapter.removeCompletedTask(task)
            } else {
                adapter.removeBacklogTask(task)
            }
            view.refreshItems()

            val bundle = Bundle()
            bundle.putString("sideslip_delete_task", "sideslip_delete_task")
            Analytics.logEvent(bundle)

            val dao = DBDataManager.getDatabase(context).getWidgetPresetDao()
            // Widgets of the task kind are grouped by widget size, so each provider class gets one
            // reset broadcast. For example, two rows of one type with ids 5 and 7 send a single
            // intent carrying [5, 7].
            val list = dao.findByCriteria(WidgetType.Task)
            // A null or empty slot list leaves the map empty, so no reset broadcast goes out, yet
            // the local notification at the end is still sent.
            val list2 = DBDataManager.getDatabase(context).getUseSettingDao().findSlotsByPresetIds(list)
            var map = HashMap<WidgetSize, ArrayList<Int>>()
            if (list2 != null && list2.isNotEmpty()) {
                map = HashMap<WidgetSize, ArrayList<Int>>()
                list2.forEach {
                    // Ids are collected per widgetSize; WidgetHelper.getProviderClass then picks
                    // the receiver class for each size.
                    var ids = map[it.widgetSize]
                    if (ids == null) {
                        ids = ArrayList()
                    }
                    ids.add(it.widgetId.toInt())
                    map[it.widgetSize] = ids
                }
            }
            map.forEach { (clz, ids) ->
                val intent = Intent(context, WidgetHelper.getProviderClass(clz))
                // Each intent names its provider class explicitly and carries the grouped ids
                // under appWidgetIds.
                intent.action = "android.my_appwidget.action.APPWIDGET_RESET"
                intent.putExtra("appWidgetIds", ids.toTypedArray())
                context.sendBroadcast(intent)
            }
            val intent = Intent("action_task_edit_notify")
            // Sent through LocalBroadcastManager, so only receivers registered in this app process
            // get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * Tracks which task rows are swiped open; only the open and close events are used.
     */
    class SwipeHandler(val view: TaskRecyclerView) : SwipeLayout.SwipeListener {
        override fun onDragStart() {}

        override fun onDragEnd() {}

        override fun onDragStop() {}

        override fun onDragCancel() {}

        /**
         * Closes every other row recorded as open before recording this one, so opening a row
         * hides the buttons of rows opened earlier.
         */
        override fun onLayoutOpened(layout: SwipeLayout) {
            val openLayouts = view.openLayouts
            for (swipeLayout in openLayouts) {
                if (swipeLayout != null && layout != swipeLayout && swipeLayout.openStatus == SwipeLayout.OpenStatus.Open) {
                    swipeLayout.close()
                }
            }
            openLayouts.add(layout)
        }

        /**
         * Forgets a row once it reports closed, so later clicks don't try to close it again.
         */
        override fun onLayoutClosed(layout: SwipeLayout) {
            view.openLayouts.remove(layout)
        }
    }

    /**
     * Adapter over one flat list, displayItems, holding titles, placeholders, date headers and
     * tasks in screen order, with the backlog title before the completed title in every list this
     * code builds. backlogList and completeList hold each section's full contents so a collapsed
     * section can be restored; the handler classes edit all three directly before calling
     * refreshItems.
     */
    class TaskListAdapter(
        val context: Context,
        private val expandableListener: ExpandListener,
        private val completedListener: TaskActionListener,
        private val swipeListener: SwipeLayout.SwipeListener,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * What the RecyclerView shows; getItemCount and every bind read it by position.
         */
        val displayItems: ArrayList<Any> = ArrayList()
        /**
         * Completed tasks with a CompletedTitle before each date group, rebuilt by setData;
         * displayed only while the completed title is expanded.
         */
        val completeList = ArrayList<Any>()
        var itemClickListener: ItemClickListener? = null
        /**
         * Same instance as the view's backlogItems once setData runs; null before that, which the
         * removal and expand code treat as no backlog.
         */
        var backlogList: ArrayList<Any>? = null
        val backlogEmpty: PlaceHolder by lazy {
            PlaceHolder(
                text = context.getString(R.string.mw_no_backlog)
            )
        }
        val completedEmpty: PlaceHolder by lazy {
            PlaceHolder(
                text = context.getString(R.string.mw_no_completed)
            )
        }
        /**
         * The completed section starts collapsed, the backlog section expanded.
         */
        val completedTitle: Title by lazy {
            Title(
                expanded = false,
                title = context.getString(R.string.mw_completed)
            )
        }
        val backlogTitle: Title by lazy {
            Title(
                expanded = true,
                title = context.getString(R.string.mw_backlog)
            )
        }

        /**
         * Initial order is backlog title, backlog placeholder, completed title;
         * insertEmptyPlaceholder and removeCompletedTask rely on the backlog title at index 0 and
         * the completed section at the end.
         */
        init {
            displayItems.apply {
                add(backlogTitle)
                add(backlogEmpty)
                add(completedTitle)
            }
        }

        /**
         * Index 0 holds the backlog title, so a placeholder already shown has an index above 0 and
         * the check returns early. The backlog placeholder goes straight under that title, the
         * completed one under the completed title.
         */
        fun insertEmptyPlaceholder(isMain: Boolean) {
            val items = displayItems
            if (isMain) {
                if (items.indexOf(backlogEmpty) > 0) return
                items.add(1, backlogEmpty)
            } else {
                if (items.indexOf(completedEmpty) > 0) return
                items.add(items.indexOf(completedTitle) + 1, completedEmpty)
            }
        }

        /**
         * View types are 0 for a title, 1 for a task, 2 for a day header and 3 for a placeholder.
         * onCreateViewHolder and onBindViewHolder must use the same numbers. Any other object is
         * treated as a task and cast to WidgetRecord3.
         */
        override fun getItemViewType(position: Int): Int {
            return when (displayItems[position]) {
                is Title -> TitleHolder.VIEW_TYPE_TITLE
                is PlaceHolder -> 3
                is CompletedTitle -> 2
                else -> 1
            }
        }

        /**
         * False for any row that is not a Title.
         */
        fun isTitleExpanded(position: Int): Boolean {
            val item = displayItems[position]
            if (item is Title) {
                return item.expanded
            }
            return false
        }

        /**
         * No-op before setData. Removes the task from the backlog list and the display; when the
         * backlog becomes empty and has no placeholder yet, one is inserted under the backlog
         * title.
         */
        fun removeBacklogTask(task: WidgetRecord3) {
            backlogList?.apply {
                remove(task)
                val items = displayItems
                items.remove(task)
                if (isEmpty() && items.indexOf(backlogEmpty) < 0) {
                    items.add(backlogTitleIndex + 1, backlogEmpty)
                }
            }
        }

        /**
         * Drops the task, lowers its header's count and removes the header at zero, then mirrors
         * that in the display. With [header A count 2, t1, t2], removing t1 leaves [header A count
         * 1, t2]; removing t2 also removes the header and, completeList now empty, appends the
         * completed placeholder to the display.
         */
        fun removeCompletedTask(task: WidgetRecord3) {
            completeList.remove(task)

            // Headers compare by date, so this finds the header for the task's lastSyncDate, or -1
            // if there is none.
            val index = completeList.indexOf(CompletedTitle(task.lastSyncDate))
            val completeTitle = if (index >= 0 && completeList[index] is CompletedTitle) {
                index to (completeList[index] as CompletedTitle).count
            } else {
                index to 0
            }
            var removedTitle: CompletedTitle? = null
            if (completeTitle.first >= 0) {
                val count = completeTitle.second
                if (count - 1 <= 0) {
                    val removed = completeList.removeAt(completeTitle.first)
                    if (removed is CompletedTitle) {
                        removed.count = count - 1
                        removedTitle = removed
                    }
                } else {
                    (completeList[completeTitle.first] as CompletedTitle).count = count - 1
                }
            }

            val items = displayItems
            // The display holds the same header objects copied from completeList, so the removed
            // header is found here with its count already at 0.
            val profileIndex = if (removedTitle == null) -1 else items.indexOf(removedTitle)
            if (profileIndex >= 0 && items[profileIndex] is CompletedTitle) {
                val itemProfile = items[profileIndex] as CompletedTitle
                if (itemProfile.count <= 0) {
                    items.removeAt(profileIndex)
                }
            }

            items.remove(task)
            if (completeList.isEmpty() && items.indexOf(completedEmpty) < 0) {
                // Appended at the end because the completed section is last in the display list.
                items.add(completedEmpty)
            }
        }

        fun removeEmptyPlaceholder(isMain: Boolean) {
            val items = displayItems
            if (isMain) {
                items.remove(backlogEmpty)
            } else {
                items.remove(completedEmpty)
            }
        }

        /**
         * Expects the display list to hold only titles and placeholders, as for a new adapter or
         * after rebuildItems; existing task rows are not removed first. Tasks are inserted only
         * under an expanded title, and a collapsed section is filled later by ExpandHandler.
         */
        fun setData(backlog: ArrayList<Any>, completed: ArrayList<Any>) {
            this.backlogList = backlog
            val isNotEmpty = backlog.isNotEmpty()
            val items = displayItems

            if (isNotEmpty && backlogTitle.expanded) {
                items.remove(this.backlogEmpty)
                items.addAll(backlogTitleIndex + 1, backlog)
            }

            val list = completeList
            list.clear()
            var profile: CompletedTitle? = null
            var day: Date? = null
            var count = 0
            // completed must be ordered so tasks with the same truncated lastSyncDate are
            // adjacent; each run gets one header. Dates A, A, B give [header A count 2, t1, t2,
            // header B count 1, t3].
            for (index in completed.indices) {
                val task = completed[index] as WidgetRecord3
                val finishDate = DateAndZipUtils.clearSecondsAndMillis(task.lastSyncDate)
                if (day == null || day.time != finishDate.time) {
                    day = finishDate
                    count = 1

                    profile = CompletedTitle(finishDate)
                    completeList.add(profile)
                } else {
                    count++
                }

                // Set on every task of a run, so the header ends with the run's size.
                profile?.let {
                    it.count = count
                }
                completeList.add(completed[index])
            }
            if (completed.isNotEmpty() && completedTitle.expanded) {
                items.remove(this.completedEmpty)
                items.addAll(completedTitleIndex + 1, completeList)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            val items = displayItems
            when (viewType) {
                TitleHolder.VIEW_TYPE_TITLE -> {
                    val titleHolder = holder as TitleHolder
                    val titleItem = items[position] as Title
                    val listener = expandableListener
                    titleHolder.textView.text = titleItem.title
                    // Expanded shows 180 degrees and collapsed 90, the two values toggleExpanded
                    // flips between.
                    val needRotationDegree = if (titleItem.expanded) {
                        180f
                    } else {
                        90f
                    }
                    titleHolder.arrowView.rotation = needRotationDegree
                    // The row, its text and its arrow all toggle the same title, so a tap anywhere
                    // on it works.
                    titleHolder.itemView.setOnClickListener {
                        titleHolder.toggleExpanded(titleItem, listener)
                    }
                    titleHolder.textView.setOnClickListener {
                        titleHolder.toggleExpanded(titleItem, listener)
                    }
                    titleHolder.arrowView.setOnClickListener {
                        titleHolder.toggleExpanded(titleItem, listener)
                    }
                }

                1 -> {
                    val taskHolder = holder as TaskHolder
                    val task = items[position] as WidgetRecord3
                    val singleListener = itemClickListener
                    val completedListener = this.completedListener
                    val swipeListener = this.swipeListener
                    taskHolder.textView.text = task.label
                    taskHolder.taskCheckbox.isChecked = task.isAllowed

                    (taskHolder.itemView as SwipeLayout).apply {
                        setClickToClose(true)
                        // The click forwards the position and task captured at this bind.
                        setOnSingleClickListener {
                            singleListener?.onItemClick(
                                position = position,
                                task = task
                            )
                        }
                        swipeListeners.add(swipeListener)
                    }

                    // Completed tasks show only their name, struck through, with the 13 dp margin
                    // used whenever no second line is shown.
                    if (task.isAllowed) {
                        taskHolder.cycleTextView.visibility = View.GONE
                        taskHolder.remindTextView.visibility = View.GONE
                        taskHolder.setRemindBottomMargin(13f)
                        // Assigning flags replaces every paint flag with strike-through; the
                        // backlog branch sets them to 0 so a recycled row loses the strike.
                        taskHolder.textView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    } else {
                        taskHolder.textView.paint.flags = 0
                        // count 0 means no repeat cycle; a reminder line shows instead when
                        // beginDate's time is not 0.
                        if (task.count == 0) {
                            taskHolder.cycleTextView.visibility = View.GONE
                            if (task.beginDate.time == 0L) {
                                taskHolder.remindTextView.visibility = View.GONE
                                taskHolder.setRemindBottomMargin(13f)
                            } else {
                                taskHolder.remindTextView.visibility = View.VISIBLE
                                taskHolder.setRemindBottomMargin(0f)
                                taskHolder.remindTextView.text = if (task.beginDate.time == 0L) {
                                    taskHolder.itemView.context.getString(R.string.mw_no_warn_time)
                                } else {
                                    // The reminder text is beginDate formatted with the pattern
                                    // EEEE through DateAndZipUtils.
                                    DateAndZipUtils.formatDateWithPattern(
                                        taskHolder.itemView.context,
                                        Date(task.beginDate.time),
                                        "EEEE"
                                    )
                                }
                            }
                        } else {
                            taskHolder.remindTextView.visibility = View.GONE
                            taskHolder.setRemindBottomMargin(13f)

                            taskHolder.cycleTextView.visibility = View.VISIBLE
                            val context = taskHolder.itemView.context
                            // Cycle values 1 to 4 map to the day, week, month and year labels; any
                            // other nonzero value shows the none label.
                            val cycleName = when (task.count) {
                                1 -> context.getString(R.string.mw_schedule_cycle_day)
                                2 -> context.getString(R.string.mw_schedule_cycle_week)
                                3 -> context.getString(R.string.mw_schedule_cycle_month)
                                4 -> context.getString(R.string.mw_schedule_cycle_year)
                                else -> context.getString(R.string.mw_schedule_cycle_none)
                            }
                            taskHolder.cycleTextView.text = cycleName
                        }
                    }
                    // Deleting asks for confirmation and removes the row from the database before
                    // the list is told; completing writes the task (and its next repeat) first.
                    taskHolder.deleteView.setOnClickListener(
                        app.task.ui.TaskDeleteClickListener(taskHolder, position, task, completedListener)
                    )
                    // Fully qualified because inside this class the simple name TaskActionListener
                    // resolves to the nested interface, not to this click listener class.
                    taskHolder.taskCheckbox.setOnClickListener(
                        app.task.ui.TaskActionListener(position, 0, task, taskHolder, completedListener)
                    )
                }

                2 -> {
                    val holder = holder as CompletedTitleHolder
                    val completed = items[position] as CompletedTitle
                    holder.textView.text = completed.label
                }

                3 -> {
                    val holder = holder as NoBacklogHolder
                    // Both placeholders bind here; only the text differs.
                    val placeholder = items[position] as PlaceHolder
                    (holder.itemView as TextView).text = placeholder.text
                }
                else -> throw IllegalArgumentException("Unknown view type")
            }
        }

        /**
         * Uses the same view type numbers as getItemViewType. The task layout root must be a
         * SwipeLayout and the placeholder layout root a TextView, because the holder code casts
         * them.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                TitleHolder.VIEW_TYPE_TITLE ->
                    TitleHolder(
                        itemView = inflater.inflate(R.layout.mw_task_title, parent, false)
                    )

                1 ->
                    TaskHolder(
                        itemView = inflater.inflate(R.layout.mw_task_swipe_item, parent, false)
                    )

                2 ->
                    CompletedTitleHolder(
                        itemView = inflater.inflate(R.layout.mw_task_completed_title, parent, false)
                    )

                3 ->
                    NoBacklogHolder(
                        inflater.inflate(R.layout.mw_no_backlog, parent, false)
                    )
                else -> throw IllegalArgumentException("Unknown view type: $viewType")
            }
        }

        override fun getItemCount(): Int {
            return displayItems.size
        }

        /**
         * Recomputed on each read by identity indexOf, so it follows insertions above the title
         * and is -1 if the title is absent.
         */
        val backlogTitleIndex
            get() = displayItems.indexOf(backlogTitle)

        val completedTitleIndex
            get() = displayItems.indexOf(completedTitle)
    }
}
