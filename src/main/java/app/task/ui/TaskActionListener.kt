/*
 * Toggles a task's completed state from a list row, or forwards a home-screen item click,
 * depending on the action code given at construction. Completing a repeating task stores it and
 * inserts its next occurrence, dated one cycle after the completion time. Un-completing deletes
 * the chain's still-open occurrences with a raw Room query and stores the task as open again.
 * After either change, the row callback and checkbox are updated, placed Task widgets get reset
 * broadcasts grouped by size, and a local broadcast notifies in-process listeners.
 */
package app.task.ui

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomSQLiteQuery
import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.task.TaskRecyclerView
import com.telnerex.magicwidgets.edit.ui.SwipeLayout
import config.AppConfig
import app.cache.TaskDao2
import app.model.WidgetRecord3
import app.model.WidgetState
import app.home.HomeCategoryFragment
import widget3.WidgetHelper
import widget3.WidgetSize
import app.model2.BaseWidget
import app.model2.WidgetType
import java.io.Serializable
import java.util.Calendar
import java.util.Date

/**
 * The three untyped arguments are cast according to action. Action 0 expects a WidgetRecord3, a
 * TaskHolder and a TaskActionListener. Any other value expects a WidgetViewHolderBase, a
 * WidgetState and an optional BaseWidget. A mismatch throws ClassCastException on click, and
 * widgetId is read only by the second path.
 */
class TaskActionListener(
    @JvmField val widgetId: Int,
    @JvmField val action: Int,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val task = arg1 as WidgetRecord3
                val taskHolder = arg2 as TaskRecyclerView.TaskHolder
                val listener = arg3 as TaskRecyclerView.TaskActionListener
                // isAllowed is the value read from and written to the completed column, so true
                // here means the click undoes a completion; the original value is kept for the
                // callback and checkbox below.
                val cancelComplete = task.isAllowed
                if (!cancelComplete) {
                    task.isAllowed = true
                    // lastSyncDate maps to complete_date and is set before the copy below, so the
                    // next occurrence is dated from this completion time, not from the old due
                    // date.
                    task.lastSyncDate = Date()
                    val context =
                        (taskHolder.itemView as SwipeLayout).context
                    task.createdDate = Date()
                    // The first id returned by insertTasks is later stored as this task's row id.
                    val tasks =
                        DBDataManager.getDatabase(context).taskDao.insertTasks(task)
                    // A cycle of 0 means a one-off task, so no follow-up is created.
                    if (task.count != 0) {
                        val next = WidgetRecord3()
                        next.label = task.label
                        next.count = task.count
                        next.isAllowed = task.isAllowed
                        next.beginDate = task.beginDate
                        next.finishDate = task.finishDate
                        next.lastSyncDate = task.lastSyncDate
                        next.createdDate = Date()
                        val calendar = Calendar.getInstance()
                        calendar.time = task.lastSyncDate
                        var addingTime: Long = 0
                        // Cycle codes 1 to 4 add a day, a week, 30 days or 365 days. Any other
                        // nonzero code adds nothing, so the copy is due at the completion moment.
                        // Example: cycle 2 completed at time t gives finishDate t + 604,800,000
                        // ms.
                        when (task.count) {
                            1 -> addingTime = AlarmManager.INTERVAL_DAY
                            2 -> addingTime = AlarmManager.INTERVAL_DAY * 7
                            3 -> addingTime = AlarmManager.INTERVAL_DAY * 30
                            4 -> addingTime = AlarmManager.INTERVAL_DAY * 365L
                            else -> {}
                        }
                        calendar.timeInMillis = calendar.timeInMillis + addingTime
                        next.finishDate = calendar.time
                        // The copy starts open with a zero completion date.
                        next.isAllowed = false
                        next.lastSyncDate = Date(0)
                        task.recordId = tasks[0]
                        val recordId = task.recordId
                        // timestampValue is stored as pre_id, and -1 marks a task that heads its
                        // own chain. Example: a head with id 12 and pre_id -1 gives the next
                        // occurrence pre_id 12. Completing that occurrence again passes 12 on, so
                        // every occurrence shares one pre_id.
                        if (task.timestampValue == -1L) {
                            next.timestampValue = recordId
                        } else {
                            next.timestampValue = task.timestampValue
                        }
                        next.createdDate = Date()
                        DBDataManager.getDatabase(context).taskDao.insertTasks(next)
                    }
                } else {
                    //取消完成,删除所有已生成的任务
                    val context =
                        (taskHolder.itemView as SwipeLayout).context
                    val taskDao = DBDataManager.getDatabase(context).taskDao
                    if (task.count != 0) {
                        // The chain id is derived the same way as when occurrences are created, so
                        // the query matches the open occurrences of this chain.
                        val preId =
                            if (task.timestampValue == -1L) task.recordId else task.timestampValue
                        // The cast reaches the Room database held by the DAO implementation so the
                        // query can run directly; it throws if the DAO is another implementation.
                        val taskDaoImpl = taskDao as TaskDao2
                        val query = RoomSQLiteQuery.acquire(
                            "select `mw_widget_task`.`id` AS `id`, `mw_widget_task`.`pre_id` AS `pre_id`, `mw_widget_task`.`task` AS `task`, `mw_widget_task`.`remind_date` AS `remind_date`, `mw_widget_task`.`save_date` AS `save_date`, `mw_widget_task`.`complete_date` AS `complete_date`, `mw_widget_task`.`cycle` AS `cycle`, `mw_widget_task`.`completed` AS `completed`, `mw_widget_task`.`update_date` AS `update_date` from mw_widget_task where mw_widget_task.pre_id=? and mw_widget_task.completed=0",
                            1
                        )
                        query.bindLong(1, preId)
                        val database = taskDaoImpl.__db
                        // Throws if called inside a suspending transaction, since the query below
                        // blocks the calling thread.
                        database.assertNotSuspendingTransaction()
                        val cursor = androidx.room.util.query(database, query, false, null)
                        val unCompleteTasks = try {
                            // Each lookup throws if a column is missing; the finally block still
                            // closes the cursor and returns the query to its pool.
                            val idIndex = getColumnIndexOrThrow(cursor, "id")
                            val preIdIndex = getColumnIndexOrThrow(cursor, "pre_id")
                            val taskIndex = getColumnIndexOrThrow(cursor, "task")
                            val remindDateIndex = getColumnIndexOrThrow(cursor, "remind_date")
                            val saveDateIndex = getColumnIndexOrThrow(cursor, "save_date")
                            val completeDateIndex = getColumnIndexOrThrow(cursor, "complete_date")
                            val cycleIndex = getColumnIndexOrThrow(cursor, "cycle")
                            val completedIndex = getColumnIndexOrThrow(cursor, "completed")
                            val updateDateIndex = getColumnIndexOrThrow(cursor, "update_date")
                            val result = ArrayList<WidgetRecord3>(cursor.count)
                            while (cursor.moveToNext()) {
                                val item = WidgetRecord3()
                                item.recordId = cursor.getLong(idIndex)
                                // Columns are read back into the same fields they are written
                                // from, so the rows can go straight to deleteTasks.
                                item.timestampValue = cursor.getLong(preIdIndex)
                                item.label = cursor.getString(taskIndex)
                                item.beginDate = AppConfig.toDate(cursor.getLong(remindDateIndex))
                                item.finishDate = AppConfig.toDate(cursor.getLong(saveDateIndex))
                                item.lastSyncDate = AppConfig.toDate(cursor.getLong(completeDateIndex))
                                item.count = cursor.getInt(cycleIndex)
                                item.isAllowed = cursor.getInt(completedIndex) != 0
                                item.createdDate = AppConfig.toDate(cursor.getLong(updateDateIndex))
                                result.add(item)
                            }
                            result
                        } finally {
                            cursor.close()
                            query.release()
                        }
                        taskDaoImpl.deleteTasks(unCompleteTasks)
                    }
                    // The task itself is stored again as open, with save_date and update_date set
                    // to now.
                    task.finishDate = Date()
                    task.isAllowed = false
                    task.createdDate = Date()
                    taskDao.insertTasks(task)
                }
                // The callback receives the state before the click, while the checkbox shows the
                // state after it.
                listener.onCompletedChanged(cancelComplete, task)
                taskHolder.taskCheckbox.isChecked = !cancelComplete

                //更新状态
                val context = taskHolder.taskCheckbox.context
                // Every placed Task widget is refreshed. Each useSettingDao record holds
                // its app widget id. Ids are grouped by size because each size has its own
                // provider class, giving one reset broadcast per provider.
                if (context != null) {
                    // Task widgets are found in two steps: presets of type Task, then the placed
                    // slots using those presets.
                    val widgetIdsResult =
                        DBDataManager.getDatabase(context).widgetPresetDao.findByCriteria(WidgetType.Task)
                    val widgetIds = DBDataManager.getDatabase(context).useSettingDao.findSlotsByPresetIds(widgetIdsResult)
                    val sparseArray: MutableMap<WidgetSize?, ArrayList<Int>> =
                        HashMap()
                    if (widgetIds != null && !widgetIds.isEmpty()) {
                        for (id in widgetIds) {
                            var t = sparseArray[id.widgetSize]
                            if (t == null) {
                                t = ArrayList()
                            }
                            t.add(id.widgetId.toInt())
                            sparseArray[id.widgetSize] = t
                        }
                    }
                    for ((size, value) in sparseArray) {
                        val manualUpdateIntent =
                            Intent(context, WidgetHelper.getProviderClass(size))
                        manualUpdateIntent.action =
                            "android.my_appwidget.action.APPWIDGET_RESET"
                        manualUpdateIntent.putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_IDS,
                            value.toTypedArray() as Serializable
                        )
                        context.sendBroadcast(manualUpdateIntent)
                    }
                    val intent =
                        Intent("action_task_edit_notify")
                    // Sent even when no widget is placed, and only in-process receivers get it.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            }
            else -> {
                // Any action other than 0 forwards the click to the holder's listener; with no
                // listener, nothing happens.
                val holder = arg1 as HomeCategoryFragment.WidgetViewHolderBase
                val widgetTemplateDB = arg2 as WidgetState
                val widget = arg3 as BaseWidget?
                val listener = holder.clickListener
                listener?.onItemClick(widgetTemplateDB, widget, widgetId)
            }
        }
    }
}
