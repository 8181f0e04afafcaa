/*
 * Loads schedule records for the schedule management screen off the main thread and then hands
 * them to its list on the main thread, using one Runnable class in two modes. Mode 0 moves the
 * given Calendar back one day, reads up to 10 records whose day lies before that time plus a page
 * of upcoming ones, and groups them through the activity. It then stores the items in the shared
 * dataList ref and posts a mode-1 instance carrying the same ref and a scroll position. Mode 1
 * replaces or appends the adapter's items depending on refresh, scrolls if the position is
 * positive, and clears two activity flags.
 */
package app.schedule.listeners

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomSQLiteQuery
import app.cache.ScheduleDao
import config.AppConfig
import app.json.EnumParser
import app.model.WidgetRecord2
import gradient.PaletteRegistry
import analytics2.DateAndZipUtils
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.schedule.ScheduleManageActivity
import kotlin.jvm.internal.Ref
import logging.Logger
import executor.TaskExecutor
import java.util.ArrayList
import java.util.Calendar

/**
 * Runnable that either:
 *   mode 0 (extra = Calendar): loads schedule data from DB in background
 *   mode 1 (extra = IntRef):   applies data on UI thread
 */
class LoadScheduleTask private constructor(val mode: Int, val refresh: Boolean, val activity: ScheduleManageActivity, val dataList: Ref.ObjectRef<Any?>, val extra: Any) : Runnable {

  /** Mode 0 - background load */
  constructor(extra: Calendar, activity: ScheduleManageActivity, dataList: Ref.ObjectRef<Any?>, refresh: Boolean) : this(0, refresh, activity, dataList, extra)

  /** Mode 1 - UI apply */
  constructor(refresh: Boolean, activity: ScheduleManageActivity, dataList: Ref.ObjectRef<Any?>, scrollToPosition: Ref.IntRef) : this(1, refresh, activity, dataList, scrollToPosition)

  /**
   * Mode 0 queries the database synchronously, so it belongs on a background thread; mode 1
   * touches views, which is why mode 0 posts it to the main thread rather than calling it.
   */
  override fun run() {
    when (mode) {
      0 -> {
        val calendar = extra as Calendar
        // Shifts the passed Calendar back one day in place, so the caller's instance changes too;
        // e.g. the 15th at 10:00 becomes the 14th at 10:00, and day 1 rolls to the last day of the
        // previous month through lenient Calendar arithmetic.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1)
        Logger.e("ScheduleManageActivity", "load data : " + calendar.time)
        val dao = DBDataManager.getDatabase(activity).scheduleDao as ScheduleDao
        val beforeTimestamp = calendar.timeInMillis
        // Up to 10 schedules of days before the given time
        val query = RoomSQLiteQuery.acquire("SELECT `mw_widget_schedule`.`id` AS `id`, `mw_widget_schedule`.`group_id` AS `group_id`, `mw_widget_schedule`.`event` AS `event`, `mw_widget_schedule`.`day` AS `day`, `mw_widget_schedule`.`start_time` AS `start_time`, `mw_widget_schedule`.`end_time` AS `end_time`, `mw_widget_schedule`.`cycle` AS `cycle`, `mw_widget_schedule`.`color` AS `color`, `mw_widget_schedule`.`update_time` AS `update_time` FROM mw_widget_schedule WHERE day <? ORDER BY start_time ASC, update_time DESC LIMIT 10",
            1)
        // Binds the shifted time to the single placeholder, so only rows whose day is strictly
        // below it match.
        query.bindLong(1, beforeTimestamp)
        val database = dao.__db
        // Room requires that a blocking query not run inside a suspending transaction on this
        // thread.
        database.assertNotSuspendingTransaction()
        val rawCursor = androidx.room.util.query(database, query, false, null)
        val scheduleList: ArrayList<WidgetRecord2> = try {
          // Each lookup throws if its column alias is missing, and the finally block still closes
          // the cursor and releases the query.
          val idIdx = getColumnIndexOrThrow(rawCursor, "id")
          val groupIdIdx = getColumnIndexOrThrow(rawCursor, "group_id")
          val eventIdx = getColumnIndexOrThrow(rawCursor, "event")
          val dayIdx = getColumnIndexOrThrow(rawCursor, "day")
          val startTimeIdx = getColumnIndexOrThrow(rawCursor, "start_time")
          val endTimeIdx = getColumnIndexOrThrow(rawCursor, "end_time")
          val cycleIdx = getColumnIndexOrThrow(rawCursor, "cycle")
          val colorIdx = getColumnIndexOrThrow(rawCursor, "color")
          val updateTimeIdx = getColumnIndexOrThrow(rawCursor, "update_time")
          // Sized from the cursor's row count, so adding every row needs no growth.
          val list = ArrayList<WidgetRecord2>(rawCursor.count)
          while (rawCursor.moveToNext()) {
            val rec = WidgetRecord2()
            rec.id = rawCursor.getLong(idIdx)
            rec.groupId = rawCursor.getLong(groupIdIdx)
            rec.event = rawCursor.getString(eventIdx)
            // Timestamps are stored as longs and turned into dates through AppConfig; cycle is
            // parsed from its stored string, and color is resolved by its integer id in the
            // palette registry.
            val dayTs = rawCursor.getLong(dayIdx)
            rec.day = AppConfig.toDate(dayTs)
            val startTs = rawCursor.getLong(startTimeIdx)
            rec.startTime = AppConfig.toDate(startTs)
            val endTs = rawCursor.getLong(endTimeIdx)
            rec.endTime = AppConfig.toDate(endTs)
            val repeatStr = rawCursor.getString(cycleIdx)
            rec.cycle = EnumParser.parseEnum(repeatStr)
            val colorInt = rawCursor.getInt(colorIdx)
            rec.color = PaletteRegistry.getInstance().getById(colorInt)
            rec.updateTime = AppConfig.toDate(rawCursor.getLong(updateTimeIdx))
            list.add(rec)
          }
          list
        } finally {
          rawCursor.close()
          // Releasing returns the query object to Room's pool, so it must not be used after this.
          query.release()
        }
        // Also load future schedules
        val pageSize = activity.pageSize
        val db2 = DBDataManager.getDatabase(activity).scheduleDao
        // Uses the same shifted timestamp as the past query, so both reads share one boundary.
        val ts = calendar.timeInMillis
        val futureSchedules = db2.getUpcomingSchedules(pageSize, ts)
        if (!futureSchedules.isEmpty()) {
          // After the page, the remaining records of the last record's day are appended, so a day
          // isn't cut off; e.g. if the page ends at the second of five records on that day, the
          // other three are added.
          val last = futureSchedules[futureSchedules.size - 1]
          val lastDay = DateAndZipUtils.getStartOfDay(last.startTime)
          val db3 = DBDataManager.getDatabase(activity).scheduleDao
          val allForDay = db3.getSchedulesForDay(lastDay.time)
          val idx = allForDay.indexOf(last)
          if (idx < allForDay.size) {
            for (j in idx + 1 until allForDay.size) {
              futureSchedules.add(allForDay[j])
            }
          }
          // Past records come first in the combined list, followed by the upcoming ones.
          scheduleList.addAll(futureSchedules)
        }
        // Stays 0 when nothing was loaded, and mode 1 scrolls only for positive values.
        val scrollToPosition = Ref.IntRef()
        if (!scheduleList.isEmpty()) {
          // groupSchedules returns the scroll position as first and the list items as second.
          val grouped = activity.groupSchedules(scheduleList)
          scrollToPosition.element = grouped.first
          Logger.e("ScheduleManageActivity", "load data from db:" + scheduleList.size)
          val items = grouped.second
          dataList.element = items
          // The oldest and newest loaded dates come from the start times of the item at index 1
          // and of the last item, so this branch expects at least two items, each holding a
          // schedule.
          val sched1 = ((items as ArrayList<*>)[1] as ScheduleManageActivity.ScheduleItem).schedule!!
          activity.oldestLoadedDate = sched1.startTime
          val loaded = dataList.element as ArrayList<*>
          val sched2 = (loaded[loaded.size - 1] as ScheduleManageActivity.ScheduleItem).schedule!!
          activity.newestLoadedDate = sched2.startTime
        } else {
          // With no records, the list is filled with the activity's default items for the current
          // time.
          val defaults = ArrayList<ScheduleManageActivity.ScheduleItem>(6)
          dataList.element = defaults
          defaults.addAll(activity.createDefaultItems(System.currentTimeMillis()).filterNotNull())
        }
        // The new task shares dataList, so the UI step reads exactly what was just stored.
        TaskExecutor.runOnMainThread(LoadScheduleTask(refresh, activity, dataList, scrollToPosition))
      }
      else -> {
        val scrollToPosition = extra as Ref.IntRef
        // With refresh, the adapter's contents are replaced and the RecyclerView is re-enabled;
        // otherwise the loaded items are appended at the end.
        if (refresh) {
          activity.adapter!!.items.clear()
          activity.adapter!!.items.addAll(dataList.element as Collection<ScheduleManageActivity.ScheduleItem>)
          activity.adapter!!.notifyDataSetChanged()
          activity.recyclerView!!.setEnabled(true)
        } else {
          val prevCount = activity.adapter!!.itemCount
          activity.adapter!!.items.addAll(dataList.element as Collection<ScheduleManageActivity.ScheduleItem>)
          Logger.e("ScheduleManageActivity", "update position : " + prevCount + "," + (dataList.element as ArrayList<*>).size)
          // Only the appended range is announced; e.g. 20 existing items and 8 loaded ones notify
          // positions 20 to 27.
          activity.adapter!!.notifyItemRangeInserted(prevCount, (dataList.element as ArrayList<*>).size)
        }
        val position = scrollToPosition.element
        if (position > 0) {
          // Jumps to the position first, then runs the lazily created smooth scroller with the
          // same target.
          activity.recyclerView!!.scrollToPosition(position)
          val wrapper = activity.lazyAdapter
          wrapper.value.targetPosition = position
          activity.recyclerView!!.layoutManager!!.startSmoothScroll(wrapper.value)
        }
        // Both flags are cleared after every load, whichever branch ran.
        activity.isDateSelected = false
        activity.needsScrollToTop = false
      }
    }
  }
}
