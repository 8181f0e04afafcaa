/*
 * Runs as a background task that, for type 0, reads one open task row from mw_widget_task by id
 * with a hand-written Room query and, when found, dispatches an ActionRunnable with the context
 * and the loaded WidgetRecord3. Any other type value matches no branch, so run does nothing.
 */
package app.task.reminder

import androidx.room.RoomSQLiteQuery
import android.content.Context
import app.ads2.ActionRunnable
import app.cache.TaskDao2
import app.model.WidgetRecord3
import com.telnerex.magicwidgets.db.DBDataManager
import config.AppConfig
import executor.TaskExecutor
import androidx.room.util.getColumnIndexOrThrow

/**
 * payload must be a Context (type 0, the only type the app builds); a mismatch throws
 * ClassCastException.
 */
class TaskReminderRunnable(val payload: Any, val taskId: Long, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            // Loads the task if it is still open and hands it on for the widget refresh
            0 -> {
                val context = payload as Context
                val dao = DBDataManager.getDatabase(context).taskDao as TaskDao2
                // The second argument is the number of ? placeholders; bindLong below fills the
                // single one, with 1-based indexing.
                val query = RoomSQLiteQuery.acquire(
                    "select `mw_widget_task`.`id` AS `id`, `mw_widget_task`.`pre_id` AS `pre_id`, `mw_widget_task`.`task` AS `task`, `mw_widget_task`.`remind_date` AS `remind_date`, `mw_widget_task`.`save_date` AS `save_date`, `mw_widget_task`.`complete_date` AS `complete_date`, `mw_widget_task`.`cycle` AS `cycle`, `mw_widget_task`.`completed` AS `completed`, `mw_widget_task`.`update_date` AS `update_date` from mw_widget_task where mw_widget_task.id=? and mw_widget_task.completed=0",
                    1
                )
                query.bindLong(1, taskId)
                val database = dao.__db
                // Room's check that this blocking read is not run inside a suspending transaction.
                database.assertNotSuspendingTransaction()
                val cursor = androidx.room.util.query(database, query, false, null)
                var task: WidgetRecord3? = null
                try {
                    // Each lookup throws if the column is missing from the result, before any row
                    // is read.
                    val idIndex = getColumnIndexOrThrow(cursor, "id")
                    val preIdIndex = getColumnIndexOrThrow(cursor, "pre_id")
                    val taskIndex = getColumnIndexOrThrow(cursor, "task")
                    val remindDateIndex = getColumnIndexOrThrow(cursor, "remind_date")
                    val saveDateIndex = getColumnIndexOrThrow(cursor, "save_date")
                    val completeDateIndex = getColumnIndexOrThrow(cursor, "complete_date")
                    val cycleIndex = getColumnIndexOrThrow(cursor, "cycle")
                    val completedIndex = getColumnIndexOrThrow(cursor, "completed")
                    val updateDateIndex = getColumnIndexOrThrow(cursor, "update_date")
                    // Only the first row is read; if none matches, because the id is unknown or
                    // the task is completed, task stays null and nothing is dispatched.
                    if (cursor.moveToFirst()) {
                        val record = WidgetRecord3()
                        record.recordId = cursor.getLong(idIndex)
                        // Columns map onto differently named fields: pre_id goes to
                        // timestampValue, remind_date to beginDate, save_date to finishDate,
                        // complete_date to lastSyncDate, cycle to count and update_date to
                        // createdDate.
                        record.timestampValue = cursor.getLong(preIdIndex)
                        record.label = cursor.getString(taskIndex)
                        record.beginDate = AppConfig.toDate(cursor.getLong(remindDateIndex))
                        record.finishDate = AppConfig.toDate(cursor.getLong(saveDateIndex))
                        record.lastSyncDate = AppConfig.toDate(cursor.getLong(completeDateIndex))
                        record.count = cursor.getInt(cycleIndex)
                        // The query only matches completed=0, so this is false for every row read
                        // here.
                        record.isAllowed = cursor.getInt(completedIndex) != 0
                        record.createdDate = AppConfig.toDate(cursor.getLong(updateDateIndex))
                        task = record
                    }
                } finally {
                    // Runs even if reading throws; release hands the query object back to Room's
                    // pool, so it must not be used afterwards.
                    cursor.close()
                    query.release()
                }
                if (task != null) {
                    TaskExecutor.execute(
                        ActionRunnable(
                            26,
                            context,
                            task
                        )
                    )
                }
            }

        }
    }


}
