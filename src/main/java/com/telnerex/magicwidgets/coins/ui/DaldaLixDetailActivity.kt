/*
 * Shows the coin detail screen: the current coin balance, a list of tasks that earn coins, and
 * consumption records still inside a seven-day window. onCreate logs where the screen was opened
 * from, registers a local broadcast receiver for task-state notices, and writes a compensating
 * record when the stored balance is negative. It then builds one flat list of ListItem rows
 * (description, obtain title, sorted tasks, then an optional consumption section) and hands it to
 * CoinsAdapter. The adapter turns each row's ItemType ordinal into a view holder, and task rows
 * get a button whose label and click handler depend on TaskStatus. onTaskDone marks a task row
 * done in place, and onDestroy unregisters the receiver that onCreate registered.
 */
package com.telnerex.magicwidgets.coins.ui

import analytics.EventReporter
import analytics2.FileUtils
import analytics2.DateHelper as TimeProvider
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ads.module.AdModuleRegistry
import app.ads2.TaskDispatcher
import app.cache.DaldaLixDaoImpl
import app.click.ClickDispatcher
import app.click.ConsumeRecordDialog
import app.click.DecrementTask
import app.click.DispatchClickListener
import app.click.PresetClickListener
import app.jigsaw.LazyFactory
import app.model2.WidgetType
import app.pay.PayHelper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as queryDatabase
import androidx.room.util.appendPlaceholders
import base.activity.BaseActivity
import com.ads.base.AdSlot
import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import app.daldalix.DaldaLixManager
import app.daldalix.DaldaLixTask
import app.daldalix.TaskOrderComparator
import app.daldalix.TaskOrderFunction
import app.daldalix.TaskStatus
import com.telnerex.magicwidgets.db.DBDataManager
import app.model.WidgetRecord as DaldaLixRecord
import app.model.WidgetAction
import com.telnerex.magicwidgets.edit.ui.WidgetStyles
import executor.TaskExecutor
import app.tasks.ActivityLauncher
import display.DensityUtils

/**
 * The activity owns the content layout that every lazy view below looks up, so those views may
 * only be read after setContentView has run in onCreate.
 */
class DaldaLixDetailActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FROM = 0

        /**
         * The "from" extra is read back in onCreate for the page-view event.
         * FLAG_ACTIVITY_CLEAR_TOP makes Android clear the activities above an existing instance of
         * this screen in the task, so repeated calls do not stack copies on top of one another.
         */
        fun start(activity: BaseActivity, from: String?) {
            val intent = Intent(activity, DaldaLixDetailActivity::class.java)
            intent.putExtra("from", from)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
        }

        /**
         * Converts a widget type into the obtain action for that widget and hands it to
         * TaskDispatcher on TaskExecutor, so the caller only needs a Context and not a running
         * detail screen.
         */
        fun openObtainPage(context: Context, widgetType: WidgetType) {
            // Muyu and PhotoFrame both map to the photo frame action, and any type not listed
            // maps to DEFAULT.
            val taskIndex = when (widgetType) {
                WidgetType.Muyu -> WidgetAction.OBTAIN_SAVE_PHOTO_FRAME_WIDGET
                WidgetType.PhotoFrame -> WidgetAction.OBTAIN_SAVE_PHOTO_FRAME_WIDGET
                WidgetType.LoverAvatar -> WidgetAction.OBTAIN_SAVE_LOVER_AVATAR_WIDGET
                WidgetType.MimeTec -> WidgetAction.OBTAIN_SAVE_DAILY_WORD_WIDGET
                WidgetType.SCHEDULE -> WidgetAction.OBTAIN_SAVE_SCHEDULE
                else -> WidgetAction.DEFAULT
            }
            TaskExecutor.submit(TaskDispatcher(22, context, taskIndex))
        }

        /**
         * Showing calls LoadingView.show and makes the ad container visible. Hiding calls
         * hideDelayed and removes the container from layout with GONE.
         */
        fun setLoadingVisible(activity: DaldaLixDetailActivity, visible: Boolean) {
            // Both views are lazy lookups on the activity, so this helper is only valid once that
            // activity's onCreate has set its content view; reading them earlier makes
            // findViewById return null for a non-null type.
            val adContainer = activity.adContainerView
            val coinsLoadingView = activity.loadingView
            if (visible) {
                coinsLoadingView.show()
            } else {
                coinsLoadingView.hideDelayed()
            }
            adContainer.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }


    /**
     * The lookup runs on first access, not when the activity is constructed, and its result is
     * then cached for the life of the activity.
     */
    val coinsView by lazy { findViewById<TextView>(R.id.detail_coins) }
    val adContainerView by lazy { findViewById<FrameLayout>(R.id.ad_container) }
    val loadingView by lazy { findViewById<LoadingView>(R.id.mw_loading_view) }
    /**
     * Assigned only at the end of onCreate; any read before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: CoinsAdapter

    /**
     * Built by AdModuleRegistry for the MAGIC_COINS_VIDEO slot on first access, so no loader
     * exists until something reads this property.
     */
    val videoAd by lazy { AdModuleRegistry.createLoader(this, AdSlot.MAGIC_COINS_VIDEO) }
    /**
     * Lazy, so the instance registered in onCreate is the same object that onDestroy unregisters;
     * LocalBroadcastManager matches receivers by instance.
     */
    val taskReceiver by lazy { TaskStateReceiver(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_magic_coins_detail)

        // A null or empty "from" is logged as "unkonw". For example, an intent built by
        // start(activity, null) reports show_magic_coins_page = "unkonw".
        val from = intent?.getStringExtra("from")
        val data = Bundle()
        data.putString("show_magic_coins_page", if (TextUtils.isEmpty(from)) "unkonw" else from)
        EventReporter.logEvent(data)

        // Senders must broadcast this exact action string through LocalBroadcastManager, which
        // delivers only inside this app's process.
        val filter = IntentFilter("com.telnerex.magicwidgets.notify_task_state")
        LocalBroadcastManager.getInstance(this).registerReceiver(taskReceiver, filter)

        // The balance is read once here to decide on compensation, and read again after the
        // possible insert instead of reusing coinCount.
        val coinCount = LazyFactory.getCoinsCount(this)
        // 如果coins原始数据是负数，补偿storage里面记录
        if (coinCount < 0) {
            // Worked example: a stored balance of -30 gives compensateValue 30, and a DEFAULT-type
            // record with count 30 is inserted.
            val compensateValue = -coinCount
            // Only the later desc and count assignments survive, so the stored record carries
            // "magic coins reset zero" and the positive compensation amount.
            val compensateRecord = DaldaLixRecord()
            compensateRecord.type = WidgetAction.DEFAULT
            compensateRecord.count = 0
            compensateRecord.desc = "default"
            compensateRecord.createDate = TimeProvider.now()
            compensateRecord.desc = "magic coins reset zero"
            compensateRecord.count = compensateValue
            // The cast to DaldaLixDaoImpl exposes __db and the insertion adapter directly. It
            // throws ClassCastException if the database hands back any other DAO implementation.
            val recordDao = DBDataManager.getDatabase(this).getDaldaLixDao() as DaldaLixDaoImpl
            val records = arrayOf(compensateRecord)
            val database = recordDao.__db
            // Room's guard fails if this thread is already inside a suspending (coroutine)
            // transaction, in which case a blocking transaction here could not be opened.
            database.assertNotSuspendingTransaction()
            // The insert is committed only if it returns without throwing. endTransaction in
            // finally then either commits or rolls back, and in both cases it closes the
            // transaction.
            database.beginTransaction()
            try {
                recordDao.__insertionAdapterOfWidgetRecord.insert(records)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }

        coinsView.text = LazyFactory.getCoinsCount(this).toString()

        // Closing the screen just finishes the activity; the receiver is released in onDestroy.
        findViewById<ImageView>(R.id.detail_close_btn).setOnClickListener {
            this@DaldaLixDetailActivity.finish()
        }

        val coinsListView = findViewById<RecyclerView>(R.id.coins_list)
        // 12 is only the starting capacity; the list grows past it when there are many records.
        val items: ArrayList<ListItem> = ArrayList(12)
        // coins描述
        val coinsDesc = getString(R.string.mw_coins_desc)
        // The adapter binds this row from R.string.mw_coins_desc itself, so the string stored as
        // row data is not read when the row is drawn.
        items.add(ListItem(ItemType.TYPE_COINS_DESC, coinsDesc))
        // 获取途径标题
        val coinsObtainTitle = getString(R.string.mw_coins_obtain_title)
        items.add(ListItem(ItemType.TYPE_COINS_OBTAIN_TITLE, coinsObtainTitle))
        // The reward-video task is added only when the user is not premium, LazyFactory reports
        // the ad ready, and AdModuleRegistry.isPaused returns false.
        val showRewardVideoTask = !PayHelper.isPremium2() && LazyFactory.isAdReady(this, AdSlot.MAGIC_COINS_VIDEO) && !AdModuleRegistry.isPaused(
            this,
            AdSlot.MAGIC_COINS_VIDEO
        )
        // 任务
        // The rows hold the manager's own task objects, so a task it marks (sign-in below) shows in its row.
        DaldaLixManager.initTasks(this)
        // The sign-in task and the four save-widget tasks are always added, and the reward-video
        // task only when showRewardVideoTask is true, so the list holds five or six tasks.
        val taskList = ArrayList<DaldaLixTask>()
        taskList.add(
            DaldaLixManager.createTask(this, WidgetAction.OBTAIN_SIGN_DAY, R.string.mw_coins_sign_day, true, 1)
        )
        if (showRewardVideoTask) {
            taskList.add(
                DaldaLixManager.createTask(this, WidgetAction.OBTAIN_REWARD_VIDEO, R.string.mw_coins_look_ad, true, 2)
            )
        }
        taskList.add(
            DaldaLixManager.createTask(
                this, WidgetAction.OBTAIN_SAVE_DAILY_WORD_WIDGET,
                R.string.mw_coins_save_daily_word_widget, false, 3
            )
        )
        taskList.add(
            DaldaLixManager.createTask(
                this, WidgetAction.OBTAIN_SAVE_LOVER_AVATAR_WIDGET,
                R.string.mw_coins_save_lover_avatar_widget, false, 4
            )
        )
        taskList.add(
            DaldaLixManager.createTask(
                this, WidgetAction.OBTAIN_SAVE_SCHEDULE,
                R.string.mw_coins_save_schedule, false, 5
            )
        )
        taskList.add(
            DaldaLixManager.createTask(
                this, WidgetAction.OBTAIN_SAVE_PHOTO_FRAME_WIDGET,
                R.string.mw_coins_save_photo_frame_widget, false, 6
            )
        )
        // sortedWith is a stable sort, so tasks that TaskOrderComparator treats as equal keep the
        // insertion order used above; any other order comes from TaskOrderFunction.
        val tasks = taskList.sortedWith(TaskOrderComparator(TaskOrderFunction))
            .map { ListItem(ItemType.TYPE_COINS_TASK, it) }
        items.addAll(tasks)

        // 消费记录
        val recordDao = DBDataManager.getDatabase(this).getDaldaLixDao() as DaldaLixDaoImpl
        // Only records whose coins_type is one of these four consume actions are read back; obtain
        // records and DEFAULT records are excluded by the query.
        val consumeTypes = listOf(
            WidgetAction.CONSUME_WIDGET,
            WidgetAction.CONSUME_STYLE,
            WidgetAction.CONSUME_FONT,
            WidgetAction.CONSUME_PHOTO_FRAME
        )
        // With four types the finished SQL is "SELECT * from mw_magic_coins_record WHERE
        // mw_magic_coins_record.coins_type in (?,?,?,?) ORDER BY mw_magic_coins_record.create_date
        // ASC", so rows arrive oldest first.
        val sqlBuilder = StringBuilder()
        sqlBuilder.append("SELECT * from mw_magic_coins_record WHERE mw_magic_coins_record.coins_type in (")
        val typeCount = consumeTypes.size
        appendPlaceholders(sqlBuilder, typeCount)
        // The argument count passed to acquire must equal the number of placeholders (4 here). The
        // query object comes from Room's pool and goes back to it through release in the finally
        // block.
        val query = RoomSQLiteQuery.acquire(
            sqlBuilder.append(") ORDER BY mw_magic_coins_record.create_date ASC").toString(),
            typeCount + 0
        )
        // SQLite bind indexes start at 1, so the four types fill slots 1 to 4. Each value is the
        // text from ActivityLauncher.actionToString, which has to match the text stored in
        // coins_type.
        var argIndex = 1
        for (type in consumeTypes) {
            query.bindString(argIndex, ActivityLauncher.actionToString(type))
            argIndex++
        }
        val database = recordDao.__db
        database.assertNotSuspendingTransaction()
        // false turns off Room's cursor copy and null passes no cancellation signal, so the cursor
        // reads straight from the database and must be closed here.
        val cursor = queryDatabase(database, query, false, null)
        val coinsRecords: ArrayList<DaldaLixRecord>
        try {
            // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException if the table lacks any of these columns.
            val idIndex = getColumnIndexOrThrow(cursor, "id")
            val countIndex = getColumnIndexOrThrow(cursor, "coins_count")
            val descIndex = getColumnIndexOrThrow(cursor, "coins_desc")
            val typeIndex = getColumnIndexOrThrow(cursor, "coins_type")
            val presetIdIndex = getColumnIndexOrThrow(cursor, "preset_id")
            val contentIndex = getColumnIndexOrThrow(cursor, "consume_content")
            val createDayIndex = getColumnIndexOrThrow(cursor, "create_day")
            val createDateIndex = getColumnIndexOrThrow(cursor, "create_date")
            // cursor.count sizes the list exactly, so it never has to grow while rows are read.
            coinsRecords = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                val record = DaldaLixRecord()
                record.id = cursor.getLong(idIndex)
                record.count = cursor.getInt(countIndex)
                record.desc = cursor.getString(descIndex)
                val typeValue = cursor.getString(typeIndex)
                // 未知或缺失的类型按 DEFAULT 处理
                val recordType: WidgetAction = if (typeValue != null) {
                    try {
                        WidgetAction.valueOf(typeValue)
                    } catch (e: Exception) {
                        WidgetAction.DEFAULT
                    }
                } else {
                    WidgetAction.DEFAULT
                }
                record.type = recordType
                record.presetId = cursor.getLong(presetIdIndex)
                val content: Any = cursor.getString(contentIndex)
                // cursor.getString yields a String, so the Long cast throws ClassCastException and
                // the catch stores the text itself. The bind code later reads this field through
                // toString.
                record.data = try {
                    content as Long
                } catch (e: Exception) {
                    content
                }
                record.createDay = cursor.getString(createDayIndex)
                // create_date is stored as a long and converted back to a Date here; this is the
                // value the seven-day filter and the countdown both measure from.
                record.createDate = config.AppConfig.toDate(cursor.getLong(createDateIndex))
                coinsRecords.add(record)
            }
        } finally {
            // Runs even if reading a row throws, so the cursor is always closed and the pooled
            // query always released.
            cursor.close()
            query.release()
        }
        // Keeps records that have a createDate and at least one whole minute left in the seven-day
        // window. Created 6 days ago: 86,400,000 ms remain, so 1440 minutes and the record is
        // kept. Created 30 seconds short of 7 days: 30,000 ms / 60,000 gives 0 in integer
        // division, so the record is dropped. The sum becomes a Long because createDate.time is a
        // Long.
        val coinsRecordItems: MutableList<ListItem> = ArrayList(coinsRecords.size)
        for (record in coinsRecords) {
            val createDate = record.createDate
            if (createDate == null) {
                continue
            }
            // 七天有效期 86400 * 7 * 1000
            val lastTimeStamp = 604800000 + createDate.time - TimeProvider.now().time
            val lastMinutes = lastTimeStamp / (1000 * 60)
            if (lastMinutes > 0) {
                coinsRecordItems.add(ListItem(ItemType.TYPE_COINS_RECORD, record))
            }
        }
        // The whole consumption section is added only when a record survives the filter, always in
        // the order spacer, title, records, warning.
        if (coinsRecordItems.isNotEmpty()) {
            // 分割线
            items.add(ListItem(ItemType.TYPE_COINS_SPACE, null))
            val consumeObtainTitle = getString(R.string.mw_coins_consume_title)
            items.add(ListItem(ItemType.TYPE_COINS_CONSUME_TITLE, consumeObtainTitle))
            items.addAll(coinsRecordItems)
            val consumeWarnning = getString(R.string.mw_coins_consume_desc)
            items.add(ListItem(ItemType.TYPE_COINS_WARNNING, consumeWarnning))
        }

        // CoinsTotalUpdater and IncentiveAdShowListener both get this activity, and the adapter
        // keeps them as its TaskDoneListener and AdShowListener.
        this@DaldaLixDetailActivity.adapter = CoinsAdapter(
            items,
            CoinsTotalUpdater(this@DaldaLixDetailActivity), IncentiveAdShowListener(
                this@DaldaLixDetailActivity
            )
        )
        coinsListView.layoutManager = LinearLayoutManager(this)
        coinsListView.adapter = adapter
        // Called only after adapter has been assigned, so code that reaches the adapter through
        // this activity from here on no longer meets an uninitialized lateinit.
        DaldaLixManager.tryAddTask(this, WidgetAction.OBTAIN_SIGN_DAY)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; the lazy delegate returns the same receiver
        // instance that was registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskReceiver)
    }

    override fun onResume() {
        super.onResume()
    }


    // 顺序即列表项的 viewType
    enum class ItemType {
        TYPE_COINS_DESC,
        TYPE_COINS_OBTAIN_TITLE,
        TYPE_COINS_TASK,
        TYPE_COINS_CONSUME_TITLE,
        TYPE_COINS_RECORD,
        TYPE_COINS_WARNNING,
        TYPE_COINS_SPACE
    }

    /**
     * data depends on type: a String for the description and titles, a DaldaLixTask for task rows,
     * a DaldaLixRecord for record rows, and null for the spacer. onBindViewHolder casts task and
     * record data and throws ClassCastException if the type does not match.
     */
    class ListItem(val type: ItemType, val data: Any?)

    /**
     * The adapter keeps the list it is given as items, so changes made to task objects in that
     * list, such as in onTaskDone, show up on the next bind.
     */
    class CoinsAdapter(
        val items: ArrayList<ListItem>,
        totalUpdater: CoinsTotalUpdater,
        adShow: IncentiveAdShowListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The constructor arguments are assigned to interface-typed fields, so CoinsTotalUpdater
         * must implement TaskDoneListener and IncentiveAdShowListener must implement
         * AdShowListener.
         */
        val totalUpdateListener: TaskDoneListener? = totalUpdater
        val adShowListener: AdShowListener = adShow

        /**
         * Scans rows in order, and the first task row whose taskType equals action is set to
         * STATUS_DONE and rebound; the return means any later row with the same action is left
         * alone. If no row matches, or action has no task on screen (for example the reward video
         * when it was not added), nothing changes.
         */
        fun onTaskDone(action: WidgetAction) {
            val itemCount = items.size
            for (i in 0 until itemCount) {
                val item = items[i]
                if (item.type == ItemType.TYPE_COINS_TASK) {
                    val task = item.data
                    if (task is DaldaLixTask) {
                        if (task.taskType == action) {
                            task.taskStatus = TaskStatus.STATUS_DONE
                            notifyItemChanged(i)
                            return
                        }
                    }
                }
            }
        }

        /**
         * [onTaskDone] under the name the task broadcasts and the reward listener use.
         */
        fun markTaskDone(action: WidgetAction) {
            onTaskDone(action)
        }

        /**
         * The view type is the ItemType ordinal, so onCreateViewHolder and onBindViewHolder
         * compare against ordinals and depend on the enum's declaration order.
         */
        override fun getItemViewType(position: Int): Int {
            return items[position].type.ordinal
        }

        /**
         * The description and warning rows share the desc item layout and both titles share the
         * title item layout, all held by TextViewHolder. The spacer is a plain View built in code,
         * full width, 10dp tall and filled with #F1F1F1.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return when (viewType) {
                ItemType.TYPE_COINS_DESC.ordinal -> {
                    TextViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.mw_magic_coins_desc_item,
                            parent,
                            false
                        )
                    )
                }
                ItemType.TYPE_COINS_OBTAIN_TITLE.ordinal -> {
                    TextViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.mw_magic_coins_title_item,
                            parent,
                            false
                        )
                    )
                }
                ItemType.TYPE_COINS_CONSUME_TITLE.ordinal -> {
                    TextViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.mw_magic_coins_title_item,
                            parent,
                            false
                        )
                    )
                }
                ItemType.TYPE_COINS_TASK.ordinal -> {
                    TaskViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.mw_magic_coins_task_item,
                            parent,
                            false
                        )
                    )
                }
                ItemType.TYPE_COINS_RECORD.ordinal -> {
                    ConsumeViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.mw_magic_coins_consume_item,
                            parent,
                            false
                        )
                    )
                }
                ItemType.TYPE_COINS_WARNNING.ordinal -> {
                    TextViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.mw_magic_coins_desc_item,
                            parent,
                            false
                        )
                    )
                }
                ItemType.TYPE_COINS_SPACE.ordinal -> {
                    val v = View(parent.context)
                    v.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(parent.context, 10F)
                    )
                    v.setBackgroundColor(Color.parseColor("#F1F1F1"))
                    SpaceViewHolder(v)
                }
                else -> {
                    // Reached only for a view type that is not an ItemType ordinal;
                    // getItemViewType never returns one.
                    throw IllegalArgumentException("Unknown View Type: $viewType")
                }
            }
        }

        /**
         * The reward callback created below captures position, so its notifyItemChanged redraws
         * the row at the index it was bound at.
         */
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            @SuppressLint("RecyclerView") position: Int
        ) {
            when (getItemViewType(position)) {
                ItemType.TYPE_COINS_DESC.ordinal -> {
                    holder as TextViewHolder
                    holder.setTextRes(R.string.mw_coins_desc)
                }
                ItemType.TYPE_COINS_OBTAIN_TITLE.ordinal -> {
                    holder as TextViewHolder
                    holder.setTextRes(R.string.mw_coins_obtain_title)
                }
                ItemType.TYPE_COINS_CONSUME_TITLE.ordinal -> {
                    holder as TextViewHolder
                    holder.setTextRes(R.string.mw_coins_consume_title)
                }
                // The spacer's size and color are set when it is created, so there is nothing to
                // bind.
                ItemType.TYPE_COINS_SPACE.ordinal -> {
                }
                // Padding and gravity are set again on every bind because warning rows reuse the
                // same layout as the description row; 16dp is converted to pixels for the current
                // screen density.
                ItemType.TYPE_COINS_WARNNING.ordinal -> {
                    val space = DensityUtils.dpToPx(holder.itemView.context, 16f)
                    holder as TextViewHolder
                    val textView = holder.itemView as TextView
                    textView.setPadding(0, space, 0, space)
                    textView.gravity = Gravity.CENTER
                    holder.setTextRes(R.string.mw_coins_warnning_desc)
                }
                ItemType.TYPE_COINS_TASK.ordinal -> {
                    holder as TaskViewHolder
                    val task = items[position].data as DaldaLixTask

                    // Called once a done task's reward is taken: the row is redrawn with the
                    // task's current status and the total-coin listener is told to update.
                    val listener: TaskViewHolder.ClickCallback = object : TaskViewHolder.ClickCallback {
                        override fun onRewardEarned() {
                            notifyItemChanged(position)
                            totalUpdateListener?.onTaskDone()
                        }
                    }
                    holder.nameView.setText(task.taskDesc)
                    val action = task.taskType
                    // The award figure shown is the amount defined on the task's WidgetAction, not
                    // a value stored on the task.
                    val amount = action.amount
                    holder.awardView.text = amount.toString()
                    // WAIT_FINISH shows "go to finish" and dispatches through
                    // DispatchClickListener with the ad listener, DONE shows "obtain" and hands
                    // the reward callback to PresetClickListener, and OBTAINED shows "done" with
                    // no click handler. The null listener is needed because holders are recycled
                    // and would otherwise keep a previous row's handler.
                    when (task.taskStatus) {
                        TaskStatus.STATUS_WAIT_FINISH -> {
                            holder.stateView.setText(R.string.mw_coins_go_to_finish)
                            holder.stateView.setBackgroundResource(R.drawable.magic_coins_btn_bg_finish)
                            holder.stateView.setOnClickListener(
                                DispatchClickListener(holder, task,
                                    adShowListener, 0
                                )
                            )
                        }
                        TaskStatus.STATUS_DONE -> {
                            holder.stateView.setText(R.string.mw_coins_obtain)
                            holder.stateView.setBackgroundResource(R.drawable.magic_coins_btn_bg_obtain)
                            holder.stateView.setOnClickListener(
                                PresetClickListener(
                                    task,
                                    holder,
                                    listener,
                                    0
                                )
                            )
                        }
                        TaskStatus.STATUS_OBTAINED -> {
                            holder.stateView.setText(R.string.mw_coins_done)
                            holder.stateView.setBackgroundResource(R.drawable.magic_coins_btn_bg_finished)
                            holder.stateView.setOnClickListener(null)
                        }
                    }
                    // Each obtain action has its own icon, and any other action falls back to the
                    // sign-in icon.
                    val taskIconView = holder.iconView
                    when (action) {
                        WidgetAction.OBTAIN_SIGN_DAY -> {
                            taskIconView.setImageResource(R.drawable.mw_magic_coins_sign_daily)
                        }
                        WidgetAction.OBTAIN_REWARD_VIDEO -> {
                            taskIconView.setImageResource(R.drawable.mw_magic_coins_reward_video)
                        }
                        WidgetAction.OBTAIN_SAVE_DAILY_WORD_WIDGET -> {
                            taskIconView.setImageResource(R.drawable.mw_magic_coins_daily_word)
                        }
                        WidgetAction.OBTAIN_SAVE_LOVER_AVATAR_WIDGET -> {
                            taskIconView.setImageResource(R.drawable.mw_magic_coins_lover)
                        }
                        WidgetAction.OBTAIN_SAVE_PHOTO_FRAME_WIDGET -> {
                            taskIconView.setImageResource(R.drawable.mw_magic_coins_photoframe)
                        }
                        WidgetAction.OBTAIN_SAVE_SCHEDULE -> {
                            taskIconView.setImageResource(R.drawable.mw_magic_coins_calendar)
                        }
                        else -> {
                            taskIconView.setImageResource(R.drawable.mw_magic_coins_sign_daily)
                        }
                    }
                }
                // Builds the row title from the record type, then starts the remaining-time
                // countdown and sets up the "look" button.
                ItemType.TYPE_COINS_RECORD.ordinal -> {
                    holder as ConsumeViewHolder
                    val coinsRecord = items[position].data as DaldaLixRecord
                    val title: String = when (coinsRecord.type) {
                        WidgetAction.CONSUME_WIDGET -> {
                            // For widget consumption the stored data text is appended after the
                            // widget label.
                            holder.itemView.context.getString(R.string.mw_widget) +
                                    coinsRecord.data
                        }
                        WidgetAction.CONSUME_STYLE -> {
                            // The record data is expected to be "<WidgetType name>_<style id>": the
                            // part after the last "_" must parse as an Int, or toInt throws
                            // NumberFormatException.
                            val styleTypeString =
                                coinsRecord.data.toString().substringBeforeLast("_")
                            // Worked example: data "PhotoFrame_12" gives styleTypeString
                            // "PhotoFrame" and styleId 12. With no "_" in the data, both substring
                            // calls return the whole text.
                            val actionName = coinsRecord.data.toString().substringAfterLast("_")
                            val styleId = actionName.toInt()
                            // The style lists are tried in a fixed order, and each lookup runs
                            // only while iconRes is still 0 or less, so the first positive result
                            // wins. If an id matches in several lists, the earliest list decides.
                            // Some lists use findStylePosition and others getIconRes.
                            var iconRes = -1
                            if (iconRes <= 0) { // 日历
                                iconRes = WidgetStyles.findStylePosition(
                                    styleId,
                                    WidgetStyles.getCalendarStyles()
                                )
                            }
                            if (iconRes <= 0) { // 时钟
                                iconRes = WidgetStyles.findStylePosition(styleId, WidgetStyles.getClockStyles())
                            }
                            if (iconRes <= 0) { // 图片
                                iconRes = WidgetStyles.findStylePosition(styleId, WidgetStyles.getImageStyles())
                            }
                            if (iconRes <= 0) { // 日程
                                iconRes = WidgetStyles.findStylePosition(styleId, WidgetStyles.getScheduleStyles())
                            }
                            if (iconRes <= 0) { // 全局目标
                                iconRes = WidgetStyles.getIconRes(styleId, WidgetStyles.getTaskStyles())
                            }
                            if (iconRes <= 0) { // 防瞌睡
                                iconRes = WidgetStyles.getIconRes(styleId, WidgetStyles.getPanelStyles())
                            }
                            if (iconRes <= 0) { // 多功能卡片/应用图标
                                iconRes = WidgetStyles.findStylePosition(styleId, WidgetStyles.getShortcutStyles())
                            }
                            if (iconRes <= 0) { // 单张图片
                                iconRes = WidgetStyles.findStylePosition(styleId, WidgetStyles.getSingleImageStyles())
                            }
                            if (iconRes <= 0) { // 纪念日
                                iconRes = WidgetStyles.findStylePosition(styleId, WidgetStyles.getCombinationStyles())
                            }
                            if (iconRes <= 0) { // 励志名言
                                iconRes = WidgetStyles.findStylePosition(styleId, WidgetStyles.getTextStyles())
                            }
                            if (iconRes <= 0) { // 每日一言
                                iconRes = WidgetStyles.findStylePosition(styleId, WidgetStyles.getMimeTecStyles())
                            }
                            if (iconRes <= 0) { // 恋人头像
                                iconRes = WidgetStyles.findStylePosition(styleId, WidgetStyles.getLoverAvatarStyles())
                            }
                            if (iconRes <= 0) { // 倒数日
                                iconRes = WidgetStyles.findStylePosition(styleId, WidgetStyles.getTimerStyles())
                            }
                            if (iconRes <= 0) { // 仪表盘
                                iconRes = WidgetStyles.findStylePosition(styleId, WidgetStyles.getDashboardStyles())
                            }
                            if (iconRes <= 0) { // 天文学
                                iconRes = WidgetStyles.findStylePosition(styleId, WidgetStyles.getAstronomyStyles())
                            }
                            if (iconRes <= 0) { // 星座
                                iconRes = WidgetStyles.findStylePosition(styleId, WidgetStyles.getConstellationStyles())
                            }
                            if (iconRes <= 0) { // 喝水
                                iconRes = WidgetStyles.getIconRes(styleId, WidgetStyles.getDrinkStyles())
                            }
                            if (iconRes <= 0) { // 历史上的今天
                                iconRes = WidgetStyles.getIconRes(styleId, WidgetStyles.getHistoryTodayStyles())
                            }
                            if (iconRes <= 0) { // 今日心情
                                iconRes = WidgetStyles.getIconRes(styleId, WidgetStyles.getMoodStyles())
                            }
                            if (iconRes <= 0) { // 打工人
                                iconRes = WidgetStyles.getIconRes(styleId, WidgetStyles.getWorkerStyles())
                            }
                            if (iconRes <= 0) { // 电子木鱼
                                iconRes = WidgetStyles.getIconRes(styleId, WidgetStyles.getMuyuStyles())
                            }
                            if (iconRes <= 0) { // 互动组件
                                iconRes = WidgetStyles.getIconRes(styleId, WidgetStyles.getInteractiveStyles())
                            }
                            if (iconRes <= 0) {// 震动组件
                                iconRes = WidgetStyles.getIconRes(styleId, WidgetStyles.getReleaseStyles())
                            }
                            // Any result that is not positive is collapsed to -1, the same
                            // sentinel that showImageDialog treats as "use the placeholder".
                            if (iconRes <= 0) {
                                iconRes = -1
                            }
                            // valueOf throws IllegalArgumentException if the text before the last
                            // "_" is not exactly a WidgetType constant name.
                            val styleType = WidgetType.valueOf(styleTypeString)
                            val styleNameRes = WidgetStyles.getTitleRes(styleType)
                            // The title is the style label followed by the style type's title in
                            // double quotes.
                            holder.itemView.context.getString(R.string.mw_style) +
                                    "\"" +
                                    holder.itemView.context.getString(
                                        styleNameRes
                                    ) +
                                    "\""
                        }
                        // Font records always show the widget label in quotes; the record's data
                        // is not part of this title.
                        WidgetAction.CONSUME_FONT -> {
                            holder.itemView.context.getString(R.string.mw_font) +
                                    "\"" +
                                    holder.itemView.context.getString(R.string.mw_widget) +
                                    "\""
                        }
                        WidgetAction.CONSUME_PHOTO_FRAME -> {
                            // Only the file name without its extension is appended, so a stored
                            // path such as "frames/sunset.png" shows as "sunset".
                            holder.itemView.context.getString(R.string.mw_photo_frame) + FileUtils.getFileNameWithoutExtension(coinsRecord.data.toString())
                        }
                        else -> {
                            ""
                        }
                    }
                    // The computed title fills the placeholder in the mw_coins_consume_has_time
                    // string.
                    holder.nameView.text =
                        holder.itemView.context.getString(R.string.mw_coins_consume_has_time, title)
                    val createDate = coinsRecord.createDate
                    if (createDate != null) {
                        // Same seven-day formula as the filter in onCreate, evaluated again at
                        // bind time, so a row bound later starts from a smaller count.
                        val lastTimeStamp = 604800000 + createDate.time - TimeProvider.now().time
                        val lastMinutes = lastTimeStamp / (1000 * 60)
                        holder.startCountdown(lastMinutes)
                    }
                    // ClickDispatcher gets the record and this holder for the "look" button.
                    val listener = ClickDispatcher(0, coinsRecord, holder)
                    holder.lookView.setOnClickListener(listener)
                } // end of TYPE_COINS_RECORD
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * Fields are looked up once per holder from the task item layout and reused each time the
     * holder is rebound.
     */
    class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.task_name)
        val awardView: TextView = itemView.findViewById(R.id.task_award_value)
        val iconView: ImageView = itemView.findViewById(R.id.task_icon)
        val stateView: TextView = itemView.findViewById(R.id.task_state)

        /**
         * Implemented inside onBindViewHolder and passed to PresetClickListener for tasks in
         * STATUS_DONE.
         */
        interface ClickCallback {
            fun onRewardEarned()
        }

        companion object {
            const val ZERO_VALUE = 0
        }

    }

    /**
     * Holder for one consumption record row: name, a "look" button and the remaining-time label.
     */
    class ConsumeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.consume_name)
        val lookView: TextView = itemView.findViewById(R.id.consume_look)
        val timeView: TextView = itemView.findViewById(R.id.last_time)

        /**
         * lastMinutes 剩余时间，单位分钟
         */
        fun startCountdown(lastMinutes: Long) {
            // Shows hours and minutes without zero padding: 1439 minutes shows "23 : 59" and 65
            // shows "1 : 5". A DecrementTask is posted to run 60,000 ms later.
            timeView.text = "${lastMinutes / 60} : ${lastMinutes % 60}"
            val updateTask: DecrementTask = DecrementTask(this, lastMinutes)
            timeView.postDelayed(updateTask, 1000 * 60) // 更新总时间
        }

        companion object {

            /**
             * context!! throws NullPointerException for a null context. Style consumption gets an
             * 86.7dp square preview, and resId -1 shows the photo frame placeholder. The image
             * view is added to the group container before the name is set and the dialog is shown.
             */
            fun showImageDialog(action: WidgetAction, context: Context?, nameRes: Int, resId: Int) {
                val dialog = ConsumeRecordDialog(context!!)
                if (action == WidgetAction.CONSUME_STYLE) {
                    val size = DensityUtils.dpToPx(context, 86.7f)
                    dialog.setPreviewLayoutParams(ViewGroup.LayoutParams(size, size))
                }
                if (resId == -1) {
                    dialog.imageView().setImageResource(R.drawable.mw_photoframe_medium_placeholder)
                } else {
                    dialog.imageView().setImageResource(resId)
                }
                (dialog.groupContainer.value as ViewGroup).addView(dialog.imageView())
                dialog.setConsumeName(nameRes)
                dialog.show()
            }

            /**
             * Same dialog setup as showImageDialog, but the image is loaded from url by Glide,
             * which shows the placeholder while loading and the same drawable if the load fails.
             */
            fun showUrlDialog(action: WidgetAction, context: Context?, nameRes: Int, url: String?) {
                val dialog = ConsumeRecordDialog(context!!)
                if (action == WidgetAction.CONSUME_STYLE) {
                    val size = DensityUtils.dpToPx(context, 86.7f)
                    dialog.setPreviewLayoutParams(ViewGroup.LayoutParams(size, size))
                }
                Glide.with(
                    dialog.imageView()
                ).load(url)
                    .placeholder(
                        R.drawable.mw_photoframe_medium_placeholder
                    )
                    .error(
                        R.drawable.mw_photoframe_medium_placeholder
                    ).into(
                        dialog.imageView()
                    )
                (dialog.groupContainer.value as ViewGroup).addView(dialog.imageView())
                dialog.setConsumeName(nameRes)
                dialog.show()
            }
        }


    } // end of ConsumeViewHolder

    /**
     * Casts itemView to TextView, so the root view of the desc and title item layouts must be a
     * TextView or binding throws ClassCastException.
     */
    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setTextRes(textRes: Int) {
            (itemView as TextView).setText(textRes)
        }
    }

    /**
     * The spacer holder keeps no state; its view is fully set up in onCreateViewHolder.
     */
    class SpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Takes no arguments; the adapter calls it after a task's reward is taken so the listener can
     * refresh the shown total.
     */
    interface TaskDoneListener {
        fun onTaskDone()
    }

    /**
     * The adapter passes this listener to DispatchClickListener for tasks still waiting to be
     * finished.
     */
    interface AdShowListener {
        fun onAdShow()
    }
}
