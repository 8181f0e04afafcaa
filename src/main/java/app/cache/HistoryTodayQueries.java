/*
 * A single query that takes a row limit and a type string and returns the matching history rows.
 */
package app.cache;

import app.model.WidgetHistoryToday;

import java.util.ArrayList;

/**
 * Queries over mw_widget_history_today, implemented by HistoryTodayDao.
 */
public interface HistoryTodayQueries {
    ArrayList<WidgetHistoryToday> getByType(int limit, String type);
}
