/*
 * Reads task rows from the widget database for the task widget. getVisibleTasks loads uncompleted
 * tasks and computes end-of-day, week, month and year cutoffs from one timestamp. It keeps each
 * task whose save date is within the cutoff for its cycle and returns the kept tasks newest first,
 * using ComparatorAdapter around TaskDateComparator. getTaskUpdateDates joins the update dates of
 * uncompleted tasks and of tasks completed today into one string. Both are blocking Room queries
 * that close their cursor and release the query in finally.
 */
package app.task.ui

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomSQLiteQuery
import android.content.Context
import analytics2.DateAndZipUtils
import app.cache.TaskDao2
import app.model.WidgetRecord3
import config.AppConfig
import com.telnerex.magicwidgets.db.DBDataManager
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

object TaskRepository {

    @JvmStatic
    fun getVisibleTasks(context: Context): List<WidgetRecord3> {
        // Taken once so every cutoff below is measured from the same instant.
        val currentTime = Date().time
        val db = DBDataManager.getDatabase(context)
        val taskDao: TaskDao2 = db.taskDao as TaskDao2
        val visibleTasks = ArrayList<WidgetRecord3>()

        val dayRange = DateAndZipUtils.getDayRange(currentTime)

        val startWeekCal = Calendar.getInstance()
        startWeekCal.time = DateAndZipUtils.getStartOfDay(Date(currentTime))
        val firstDayOfWeek = startWeekCal.get(Calendar.DAY_OF_WEEK)
        // Reading timeInMillis makes Calendar compute its fields; the value itself is discarded.
        startWeekCal.timeInMillis
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Monday gives 6, so the cutoff is 7 days
        // minus 1 s later, Sunday 23:59:59. Saturday gives 1, so 2 days minus 1 s. Sunday gives 7,
        // which is mapped to 0, so the cutoff is 23:59:59 the same day.
        val daysToAdd = 7 - firstDayOfWeek + 1
        val weekEndTime =
            startWeekCal.timeInMillis + ((if (daysToAdd == 7) 0 else daysToAdd) + 1) * 24 * 60 * 60 * 1000L - 1000L

        val startMonthCal = Calendar.getInstance()
        startMonthCal.time = DateAndZipUtils.getStartOfDay(Date(currentTime))
        val month = startMonthCal.get(Calendar.MONTH)
        // month is the 0-based Calendar.MONTH value, passed as is.
        val daysInMonth =
            DateAndZipUtils.getDaysInMonth(startMonthCal.get(Calendar.YEAR), month)
        startMonthCal.set(Calendar.DAY_OF_MONTH, 1)
        startMonthCal.timeInMillis
        // Moves to the month's last day, for example day 30 when daysInMonth is 30.
        startMonthCal.set(Calendar.DAY_OF_MONTH, daysInMonth)
        // The time stays at the start of day, so this is 00:00 on the month's last day plus one day minus 1 s.
        val monthEndTime = startMonthCal.timeInMillis + 24 * 60 * 60 * 1000L - 1000L

        val startYearCal = Calendar.getInstance()
        startYearCal.time = DateAndZipUtils.getStartOfDay(Date(currentTime))
        startYearCal.set(Calendar.MONTH, 0)
        startYearCal.set(Calendar.DAY_OF_MONTH, 1)
        startYearCal.timeInMillis
        startYearCal.set(Calendar.MONTH, 11)
        startYearCal.set(Calendar.DAY_OF_MONTH, 31)
        // December 31 at 00:00 plus one day minus 1 s gives 23:59:59 on the last day of the year.
        val yearEndTime = startYearCal.timeInMillis + 24 * 60 * 60 * 1000L - 1000L

        // Only rows with completed=0, newest save_date first.
        val query = RoomSQLiteQuery.acquire(
            "select `mw_widget_task`.`id` AS `id`, `mw_widget_task`.`pre_id` AS `pre_id`, `mw_widget_task`.`task` AS `task`, `mw_widget_task`.`remind_date` AS `remind_date`, `mw_widget_task`.`save_date` AS `save_date`, `mw_widget_task`.`complete_date` AS `complete_date`, `mw_widget_task`.`cycle` AS `cycle`, `mw_widget_task`.`completed` AS `completed`, `mw_widget_task`.`update_date` AS `update_date` from mw_widget_task where mw_widget_task.completed=0 order by mw_widget_task.save_date desc",
            0
        )
        val database = taskDao.__db
        database.assertNotSuspendingTransaction()
        val cursor = androidx.room.util.query(database, query, false, null)
        val uncompletedTasks = try {
            val idIndex = getColumnIndexOrThrow(cursor, "id")
            val preIdIndex = getColumnIndexOrThrow(cursor, "pre_id")
            val taskIndex = getColumnIndexOrThrow(cursor, "task")
            val remindDateIndex = getColumnIndexOrThrow(cursor, "remind_date")
            val saveDateIndex = getColumnIndexOrThrow(cursor, "save_date")
            val completeDateIndex = getColumnIndexOrThrow(cursor, "complete_date")
            val cycleIndex = getColumnIndexOrThrow(cursor, "cycle")
            val completedIndex = getColumnIndexOrThrow(cursor, "completed")
            val updateDateIndex = getColumnIndexOrThrow(cursor, "update_date")
            // Elements are typed nullable; null entries are skipped in the filter loop.
            val tasks = ArrayList<WidgetRecord3?>(cursor.count)
            while (cursor.moveToNext()) {
                // Column mapping: pre_id to timestampValue, remind_date to beginDate, save_date to
                // finishDate, complete_date to lastSyncDate, cycle to count, completed to
                // isAllowed, update_date to createdDate.
                val task = WidgetRecord3()
                task.recordId = cursor.getLong(idIndex)
                task.timestampValue = cursor.getLong(preIdIndex)
                task.label = cursor.getString(taskIndex)
                task.beginDate = AppConfig.toDate(cursor.getLong(remindDateIndex))
                task.finishDate = AppConfig.toDate(cursor.getLong(saveDateIndex))
                task.lastSyncDate = AppConfig.toDate(cursor.getLong(completeDateIndex))
                task.count = cursor.getInt(cycleIndex)
                task.isAllowed = cursor.getInt(completedIndex) != 0
                task.createdDate = AppConfig.toDate(cursor.getLong(updateDateIndex))
                tasks.add(task)
            }
            tasks
        } finally {
            cursor.close()
            query.release()
        }

        // Repeating tasks are listed only up to the end of their current day, week, month or year.
        for (task in uncompletedTasks) {
            if (task != null) {
                // count holds the cycle: 1 to 4 compare finishDate with the day, week, month or
                // year cutoff, and any other value, including 0, is always kept. For example, on a
                // Wednesday a weekly task whose save date falls next Monday lies past Sunday
                // 23:59:59 and is left out.
                when (task.count) {
                    1 -> {
                        if (task.finishDate.time <= dayRange.second) {
                            visibleTasks.add(task)
                        }
                    }

                    2 -> {
                        if (task.finishDate.time <= weekEndTime) {
                            visibleTasks.add(task)
                        }
                    }

                    3 -> {
                        if (task.finishDate.time <= monthEndTime) {
                            visibleTasks.add(task)
                        }
                    }

                    4 -> {
                        if (task.finishDate.time <= yearEndTime) {
                            visibleTasks.add(task)
                        }
                    }

                    else -> {
                        visibleTasks.add(task)
                    }
                }
            }
        }
        // Returns a new sorted list; equal save dates keep the query's order.
        return visibleTasks.sortedWith(ComparatorAdapter(TaskDateComparator))
    }

    @JvmStatic
    fun getTaskUpdateDates(context: Context): String? {
        val dayRange = DateAndZipUtils.getDayRange(Date().time)
        val db = DBDataManager.getDatabase(context)
        val dao = db.taskDao as TaskDao2
        val query = RoomSQLiteQuery.acquire(
            "select group_concat(mw_widget_task.update_date) from mw_widget_task where mw_widget_task.completed=0 or (mw_widget_task.completed=1 and mw_widget_task.complete_date >=? and mw_widget_task.complete_date <=?) order by mw_widget_task.update_date desc",
            2
        )
        // Both bounds are inclusive because of >= and <=.
        query.bindLong(1, dayRange.first)
        query.bindLong(2, dayRange.second)
        val database = dao.__db
        database.assertNotSuspendingTransaction()
        val cursor = androidx.room.util.query(database, query, false, null)
        try {
            // The aggregate always yields one row; when no task matches, group_concat is NULL and
            // null is returned.
            return if (cursor.moveToFirst()) cursor.getString(0) else null
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * Swaps a and b so that the later finishDate sorts first: times 100 and 200 give
     * 200.compareTo(100) = 1, placing 200 ahead. The casts throw for anything that is not a
     * WidgetRecord3.
     */
    object TaskDateComparator : (Any, Any) -> Any {

        override fun invoke(a: Any, b: Any): Any {
            return (b as WidgetRecord3).finishDate.time.compareTo((a as WidgetRecord3).finishDate.time)
        }
    }
}
