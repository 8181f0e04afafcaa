/*
 * Besides its reads (a count, upcoming and per-day schedules, and group update times as one
 * String), it also deletes a single record or a whole group by id.
 */
package app.cache;

import app.model.WidgetRecord2;

import java.util.ArrayList;

/**
 * Read queries over mw_widget_schedule, implemented by ScheduleDao.
 */
public interface WidgetScheduleDao {
    int countSchedules();

    ArrayList<WidgetRecord2> getUpcomingSchedules(int limit, long day);

    ArrayList<WidgetRecord2> getSchedulesForDay(long day);

    String getGroupUpdateTimes(long time, long day);

    int delete(WidgetRecord2 record);

    int deleteByGroupId(long groupId);
}
