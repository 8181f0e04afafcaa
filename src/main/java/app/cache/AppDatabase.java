/*
 * Reads Reminder rows by one exact save time or by a start and end pair, and inserts one Reminder,
 * returning a long.
 */
package app.cache;

import app.model.Reminder;

import java.util.ArrayList;

/**
 * Queries over mw_widget_mood, implemented by WidgetMoodDaoImpl.
 */
public interface AppDatabase {
    ArrayList<Reminder> findBetweenSaveTimes(long start, long end);

    ArrayList<Reminder> findBySaveTime(long saveTime);

    long insertReminder(Reminder reminder);
}
