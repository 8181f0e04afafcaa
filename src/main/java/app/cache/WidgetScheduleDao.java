package app.cache;

import java.util.ArrayList;

/**
 * Read queries over mw_widget_schedule, implemented by ScheduleDao.
 */
public interface WidgetScheduleDao {
    int countSchedules();

    ArrayList getUpcomingSchedules(int limit, long day);

    ArrayList getSchedulesForDay(long day);

    String getGroupUpdateTimes(long time, long day);
}
