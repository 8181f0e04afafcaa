/*
 * Deletes a list of tasks, returning an int, and inserts any number of records, returning a long
 * array.
 */
package app.cache;

import app.model.WidgetRecord3;

import java.util.List;

/**
 * Inserts and deletes rows of mw_widget_task, implemented by TaskDao2.
 */
public interface TaskDao {
    int deleteTasks(List<WidgetRecord3> list);

    long[] insertTasks(WidgetRecord3... records);
}
