/*
 * Tracks coin tasks in a map keyed by WidgetAction and works out each task's status from two
 * stores. Day stamps and saved flags in DaldaLixPrefs make a task done; coin records in the
 * database make it obtained. initTasks fills the map once, tryObtainTask writes the prefs that
 * mark a task done, and obtainCoins inserts the record that later makes isObtained true.
 * computeStatus ranks obtained above done above waiting. The sign-in and reward-video tasks reset
 * each day, while the save tasks are one-off. Database access goes through the DAO's Room
 * internals and blocks the calling thread.
 */
package app.daldalix

import android.content.Context
import android.text.TextUtils
import analytics2.DateHelper as DayUtils
import app.cache.DaldaLixDaoImpl
import app.model.WidgetAction
import app.model.WidgetRecord
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as queryDatabase
import app.tasks.ActivityLauncher

object DaldaLixManager {

    /**
     * Plain flag with no locking, so it guards against repeat calls rather than concurrent ones.
     */
    var initialized = false
    /**
     * Filled by initTasks or getOrCreateTask. A type missing from the map cannot be obtained
     * through tryObtainTask.
     */
    val tasksByType = HashMap<WidgetAction, DaldaLixTask>()

    /**
     * Returns false for an unknown type or for one already claimed. Otherwise it stamps the prefs
     * for the task, then reports whether the task now counts as done and sets it to STATUS_DONE if
     * so. Example: the first sign-in of a day writes k_sign_day as today, isDoneToday then
     * matches, and the call returns true.
     */
    fun tryObtainTask(context: Context, type: WidgetAction): Boolean {
        val task = tasksByType[type] ?: return false
        // Uses the task's own everyDay, so a daily task is blocked only by a claim made today, and
        // a one-off task by any claim ever.
        if (isObtained(context, task.taskType, task.everyDay)) {
            return false
        }
        when (task.taskType) {
            WidgetAction.OBTAIN_SIGN_DAY -> {
                // Creates the shared prefs lazily with a double check under the class lock. The
                // same block is repeated before every use of sInstance in this object.
                if (DaldaLixPrefs.sInstance == null) {
                    synchronized(DaldaLixPrefs::class.java) {
                        if (DaldaLixPrefs.sInstance == null) {
                            DaldaLixPrefs.sInstance = DaldaLixPrefs(context)
                        }
                    }
                }
                // isDoneToday compares this stamp with the current day, so the sign-in stops
                // counting as done once the day changes.
                DaldaLixPrefs.sInstance?.putString("k_sign_day", DayUtils.currentDay())
            }
            WidgetAction.OBTAIN_REWARD_VIDEO -> {
                if (DaldaLixPrefs.sInstance == null) {
                    synchronized(DaldaLixPrefs::class.java) {
                        if (DaldaLixPrefs.sInstance == null) {
                            DaldaLixPrefs.sInstance = DaldaLixPrefs(context)
                        }
                    }
                }
                DaldaLixPrefs.sInstance?.putString("k_look_video", DayUtils.currentDay())
            }
            WidgetAction.OBTAIN_SAVE_DAILY_WORD_WIDGET,
            WidgetAction.OBTAIN_SAVE_LOVER_AVATAR_WIDGET,
            WidgetAction.OBTAIN_SAVE_SCHEDULE,
            WidgetAction.OBTAIN_SAVE_PHOTO_FRAME_WIDGET,
            -> {
                // With everyDay false, canObtain ignores the saved flag, so the flag is only
                // written while a matching widget or schedule exists. Once written, it keeps
                // isDoneToday true even if that widget is later removed.
                if (canObtain(context, task.taskType, false)) {
                    if (DaldaLixPrefs.sInstance == null) {
                        synchronized(DaldaLixPrefs::class.java) {
                            if (DaldaLixPrefs.sInstance == null) {
                                DaldaLixPrefs.sInstance = DaldaLixPrefs(context)
                            }
                        }
                    }
                    // The key format has to match DaldaLixPrefs.isSavedTask.
                    DaldaLixPrefs.sInstance?.putBoolean("k_saved_task_${task.taskType.name}", true)
                }
            }
            else -> {
            }
        }
        // Also true when the task was already done before this call, as long as it is not yet
        // claimed. Types outside the four save tasks and the two daily ones fall to canObtain,
        // which returns false.
        if (isDoneToday(context, task.taskType)) {
            task.taskStatus = TaskStatus.STATUS_DONE
            return true
        }
        return false
    }

    fun getOrCreateTask(
        context: Context,
        type: WidgetAction,
        desc: Int,
        everyDay: Boolean,
        order: Int,
    ): DaldaLixTask {
        // On a miss, create computes the status and the return inside let exits the whole
        // function. On a hit, the cached task's status is recomputed in place.
        val task = tasksByType[type] ?: let {
            val task = DaldaLixTask.create(context, type, desc, everyDay, order)
            tasksByType[type] = task
            return task
        }
        task.taskStatus = computeStatus(context, type, everyDay)
        return task
    }

    /**
     * [getOrCreateTask] under the name the coins screen uses.
     */
    @JvmStatic
    fun createTask(context: Context, type: WidgetAction, desc: Int, everyDay: Boolean, order: Int): DaldaLixTask =
        getOrCreateTask(context, type, desc, everyDay, order)

    /**
     * [tryObtainTask] under the names the coins screen (tryAddTask) and the sign-in (completeTask)
     * use: the task counts as done, so its coins can be claimed.
     */
    @JvmStatic
    fun tryAddTask(context: Context, type: WidgetAction): Boolean = tryObtainTask(context, type)

    @JvmStatic
    fun completeTask(context: Context, type: WidgetAction): Boolean = tryObtainTask(context, type)

    /**
     * Recomputes the status of every task held (after coins or tasks changed elsewhere).
     */
    @JvmStatic
    fun refresh(context: Context) {
        // Each recompute runs database queries, and for save tasks also preference reads, once per
        // cached task.
        for (task in tasksByType.values) {
            task.taskStatus = computeStatus(context, task.taskType, task.everyDay)
        }
    }

    /**
     * Claims a done task's coins: a coin record of the task's amount is stored (it is what makes
     * the task obtained) and the task becomes STATUS_OBTAINED. A task that is not done gives
     * nothing. Runs off the main thread.
     */
    @JvmStatic
    fun obtainCoins(context: Context, task: DaldaLixTask): Boolean {
        // The isObtained check stops a second claim even when a cached status still says
        // STATUS_DONE.
        if (task.taskStatus != TaskStatus.STATUS_DONE || isObtained(context, task.taskType, task.everyDay)) {
            return false
        }
        val record = WidgetRecord()
        record.count = task.taskType.amount
        record.text = task.taskType.key
        record.type = task.taskType
        record.createDate = DayUtils.now()
        val dao = DBDataManager.getDatabase(context).daldaLixDao as DaldaLixDaoImpl
        val database = dao.__db
        // Room refuses this blocking use inside a suspending transaction. If the insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            dao.__insertionAdapterOfWidgetRecord.insert(record)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        // The status changes only after the transaction has ended without throwing.
        task.taskStatus = TaskStatus.STATUS_OBTAINED
        return true
    }

    /**
     * The coin balance: the sum of every record's count (obtained coins less spent ones).
     */
    @JvmStatic
    fun getCoinsCount(context: Context): Int {
        val dao = DBDataManager.getDatabase(context).daldaLixDao as DaldaLixDaoImpl
        // SUM always yields one row, which is NULL when there are no records.
        val query = RoomSQLiteQuery.acquire("SELECT SUM(mw_magic_coins_record.coins_count) from mw_magic_coins_record", 0)
        val database = dao.__db
        database.assertNotSuspendingTransaction()
        val cursor = queryDatabase(database, query, false, null)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * Obtained is checked first, so a claimed task still done today shows as obtained and not as
     * claimable.
     */
    fun computeStatus(context: Context, type: WidgetAction, everyDay: Boolean): TaskStatus {
        return when {
            isObtained(context, type, everyDay) -> TaskStatus.STATUS_OBTAINED
            isDoneToday(context, type) -> TaskStatus.STATUS_DONE
            else -> TaskStatus.STATUS_WAIT_FINISH
        }
    }

    /**
     * Order numbers 1 to 6 decide the display order through TaskOrderFunction. Only sign-in and
     * reward video are created as daily tasks.
     */
    fun initTasks(context: Context) {
        if (initialized) {
            return
        }
        initialized = true
        tasksByType[WidgetAction.OBTAIN_SIGN_DAY] =
            DaldaLixTask.create(context, WidgetAction.OBTAIN_SIGN_DAY, R.string.mw_coins_sign_day, true, 1)
        tasksByType[WidgetAction.OBTAIN_REWARD_VIDEO] =
            DaldaLixTask.create(context, WidgetAction.OBTAIN_REWARD_VIDEO, R.string.mw_coins_look_ad, true, 2)
        tasksByType[WidgetAction.OBTAIN_SAVE_DAILY_WORD_WIDGET] =
            DaldaLixTask.create(context, WidgetAction.OBTAIN_SAVE_DAILY_WORD_WIDGET, R.string.mw_coins_save_daily_word_widget, false, 3)
        tasksByType[WidgetAction.OBTAIN_SAVE_LOVER_AVATAR_WIDGET] =
            DaldaLixTask.create(context, WidgetAction.OBTAIN_SAVE_LOVER_AVATAR_WIDGET, R.string.mw_coins_save_lover_avatar_widget, false, 4)
        tasksByType[WidgetAction.OBTAIN_SAVE_SCHEDULE] =
            DaldaLixTask.create(context, WidgetAction.OBTAIN_SAVE_SCHEDULE, R.string.mw_coins_save_schedule, false, 5)
        tasksByType[WidgetAction.OBTAIN_SAVE_PHOTO_FRAME_WIDGET] =
            DaldaLixTask.create(context, WidgetAction.OBTAIN_SAVE_PHOTO_FRAME_WIDGET, R.string.mw_coins_save_photo_frame_widget, false, 6)
    }

    /**
     * Sign-in and reward video are done when their stamp equals today. Every other type asks
     * canObtain with everyDay true, so a saved flag alone also counts. The final false is reached
     * only if the prefs instance is still null.
     */
    fun isDoneToday(context: Context, type: WidgetAction): Boolean {
        when (type) {
            WidgetAction.OBTAIN_SIGN_DAY -> {
                if (DaldaLixPrefs.sInstance == null) {
                    synchronized(DaldaLixPrefs::class.java) {
                        if (DaldaLixPrefs.sInstance == null) {
                            DaldaLixPrefs.sInstance = DaldaLixPrefs(context)
                        }
                    }
                }
                val prefs = DaldaLixPrefs.sInstance
                if (prefs != null) {
                    return TextUtils.equals(DayUtils.currentDay(), prefs.getString("k_sign_day", ""))
                }
            }
            WidgetAction.OBTAIN_REWARD_VIDEO -> {
                if (DaldaLixPrefs.sInstance == null) {
                    synchronized(DaldaLixPrefs::class.java) {
                        if (DaldaLixPrefs.sInstance == null) {
                            DaldaLixPrefs.sInstance = DaldaLixPrefs(context)
                        }
                    }
                }
                val prefs = DaldaLixPrefs.sInstance
                if (prefs != null) {
                    return TextUtils.equals(DayUtils.currentDay(), prefs.getString("k_look_video", ""))
                }
            }
            else -> {
                return canObtain(context, type, true)
            }
        }
        return false
    }

    /**
     * Daily tasks count the records of this type created today, and one-off tasks count any record
     * of this type. Any count above zero means obtained.
     */
    fun isObtained(context: Context, type: WidgetAction, everyDay: Boolean): Boolean {
        var obtained = false
        if (everyDay) {
            val currentDay = DayUtils.currentDay()
            val dao = DBDataManager.getDatabase(context).daldaLixDao as DaldaLixDaoImpl
            val query = RoomSQLiteQuery.acquire(
                "SELECT count(1) from mw_magic_coins_record WHERE mw_magic_coins_record.coins_type=? AND mw_magic_coins_record.create_day=?",
                2
            )
            // Room binds arguments from index 1, matching the order of the ? marks in the SQL.
            query.bindString(1, ActivityLauncher.actionToString(type))
            query.bindString(2, currentDay)
            val database = dao.__db
            database.assertNotSuspendingTransaction()
            val cursor = queryDatabase(database, query, false, null)
            try {
                if (cursor.moveToFirst()) {
                    obtained = cursor.getInt(0) != 0
                }
            } finally {
                cursor.close()
                query.release()
            }
        } else {
            val dao = DBDataManager.getDatabase(context).daldaLixDao as DaldaLixDaoImpl
            val query = RoomSQLiteQuery.acquire("SELECT count(1) from mw_magic_coins_record WHERE  mw_magic_coins_record.coins_type=?", 1)
            query.bindString(1, ActivityLauncher.actionToString(type))
            val database = dao.__db
            database.assertNotSuspendingTransaction()
            val cursor = queryDatabase(database, query, false, null)
            try {
                if (cursor.moveToFirst()) {
                    obtained = cursor.getInt(0) != 0
                }
            } finally {
                cursor.close()
                query.release()
            }
        }
        return obtained
    }

    /**
     * Each save task is met when the matching widget preset or schedule exists. With everyDay
     * true, a saved flag from an earlier tryObtainTask also satisfies it. Any other type is never
     * obtainable here.
     */
    fun canObtain(context: Context, type: WidgetAction, everyDay: Boolean): Boolean {
        return when (type) {
            WidgetAction.OBTAIN_SAVE_DAILY_WORD_WIDGET -> {
                if (DaldaLixPrefs.sInstance == null) {
                    synchronized(DaldaLixPrefs::class.java) {
                        if (DaldaLixPrefs.sInstance == null) {
                            DaldaLixPrefs.sInstance = DaldaLixPrefs(context)
                        }
                    }
                }
                val savedTask = DaldaLixPrefs.sInstance?.isSavedTask(type) ?: false
                val dao = DBDataManager.getDatabase(context).widgetPresetDao
                if (everyDay) {
                    savedTask || dao.existsByCriteria(WidgetType.MimeTec)
                } else {
                    dao.existsByCriteria(WidgetType.MimeTec)
                }
            }
            WidgetAction.OBTAIN_SAVE_LOVER_AVATAR_WIDGET -> {
                if (DaldaLixPrefs.sInstance == null) {
                    synchronized(DaldaLixPrefs::class.java) {
                        if (DaldaLixPrefs.sInstance == null) {
                            DaldaLixPrefs.sInstance = DaldaLixPrefs(context)
                        }
                    }
                }
                val savedTask = DaldaLixPrefs.sInstance?.isSavedTask(type) ?: false
                val dao = DBDataManager.getDatabase(context).widgetPresetDao
                if (everyDay) {
                    savedTask || dao.existsByCriteria(WidgetType.LoverAvatar)
                } else {
                    dao.existsByCriteria(WidgetType.LoverAvatar)
                }
            }
            WidgetAction.OBTAIN_SAVE_PHOTO_FRAME_WIDGET -> {
                if (DaldaLixPrefs.sInstance == null) {
                    synchronized(DaldaLixPrefs::class.java) {
                        if (DaldaLixPrefs.sInstance == null) {
                            DaldaLixPrefs.sInstance = DaldaLixPrefs(context)
                        }
                    }
                }
                val savedTask = DaldaLixPrefs.sInstance?.isSavedTask(type) ?: false
                val dao = DBDataManager.getDatabase(context).widgetPresetDao
                if (everyDay) {
                    // A photo frame widget is saved: a PhotoFrame widget or an Image widget with a
                    // photo frame (hasAny).
                    savedTask || dao.existsByCriteria(WidgetType.PhotoFrame) || dao.hasAny()
                } else {
                    dao.existsByCriteria(WidgetType.PhotoFrame) || dao.hasAny()
                }
            }
            WidgetAction.OBTAIN_SAVE_SCHEDULE -> {
                if (DaldaLixPrefs.sInstance == null) {
                    synchronized(DaldaLixPrefs::class.java) {
                        if (DaldaLixPrefs.sInstance == null) {
                            DaldaLixPrefs.sInstance = DaldaLixPrefs(context)
                        }
                    }
                }
                val savedTask = DaldaLixPrefs.sInstance?.isSavedTask(type) ?: false
                val dao = DBDataManager.getDatabase(context).scheduleDao
                if (!savedTask) {
                    dao.countSchedules()
                }
                if (everyDay) {
                    // Any saved schedule.
                    savedTask || dao.countSchedules() > 0
                } else {
                    dao.countSchedules() > 0
                }
            }
            else -> {
                false
            }
        }
    }
}
