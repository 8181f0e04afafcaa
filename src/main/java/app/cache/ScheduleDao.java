/*
 * Room data access object for mw_widget_schedule rows, mapped to WidgetRecord2. Deletes run inside
 * a transaction that is marked successful only after the statement returns and is always ended in
 * finally; reads acquire a RoomSQLiteQuery, run it through DBUtil.query, and always close the
 * cursor and release the query in finally. The two list queries map rows the same way: numeric
 * columns become dates through AppConfig.toDate, cycle is parsed from text by
 * EnumParser.parseEnum, and color becomes a style through ActivityLauncher.styleFromValue.
 */
package app.cache;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import config.AppConfig;
import app.json.EnumParser;
import app.model.WidgetRecord2;
import com.telnerex.magicwidgets.db.DBDataManager;
import app.tasks.ActivityLauncher;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ScheduleDao implements WidgetScheduleDao {
    public final RoomDatabase __db;
    /**
     * Deletion adapter that removes one record per call to handle; used by delete().
     */
    public final WidgetScheduleDeletionAdapter __preparedStmtOfDeleteAll;
    /**
     * Shared statement for the group delete; it must be released after each acquire so later calls
     * can reuse it.
     */
    public final WidgetScheduleDeleteByGroupStatement __preparedStmtOfDeleteByGroupId;
    public final WidgetScheduleInsertionAdapter __insertionAdapterOfRecord;

    public final AppConfig __timeConverter = new AppConfig(0);

    public final EnumParser __cycleConverter = new EnumParser();

    public final ActivityLauncher __enumConverter = new ActivityLauncher();

    public ScheduleDao(DBDataManager database) {
        this.__db = database;
        // The insertion adapter gets this before the constructor ends; the converter fields are
        // already set because field initializers run before this body.
        this.__insertionAdapterOfRecord = new WidgetScheduleInsertionAdapter(this, database);
        this.__preparedStmtOfDeleteByGroupId = new WidgetScheduleDeleteByGroupStatement(database);
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteAll = new WidgetScheduleDeletionAdapter(database);
        new AtomicBoolean(false);
    }

    /**
     * Deletes the row of this schedule by its id. Returns the rows deleted.
     */
    public final int delete(WidgetRecord2 record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If handle throws, setTransactionSuccessful is skipped and endTransaction in finally
            // rolls the transaction back.
            int deleted = __preparedStmtOfDeleteAll.handle(record);
            __db.setTransactionSuccessful();
            return deleted;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every row of one series (group_id). Returns the rows deleted.
     */
    public final int deleteByGroupId(long groupId) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction starts, and it is released in
        // finally after endTransaction, whether the update succeeds or throws.
        SupportSQLiteStatement statement = __preparedStmtOfDeleteByGroupId.acquire();
        statement.bindLong(1, groupId);
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows changed, which is 0 when no row has
            // this group_id.
            int deleted = statement.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return deleted;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByGroupId.release(statement);
        }
    }

    /**
     * Returns the row count of mw_widget_schedule; count(id) skips rows whose id is NULL, and 0 is
     * kept if the cursor has no first row.
     */
    public final int countSchedules() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT count(id) FROM mw_widget_schedule", 0);
        RoomDatabase roomDatabase = this.__db;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false);
        try {
            int i = 0;
            if (query.moveToFirst()) {
                i = query.getInt(0);
            }
            return i;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns at most i schedules whose day column is strictly greater than j, earliest start_time
     * first and, for equal start times, the most recently updated first. The argument order is
     * reversed from the placeholders: j binds to the first placeholder (day) and i to the second
     * (LIMIT). For example, i = 5 and j = 100 gives up to five rows with day 101 or later.
     */
    public final ArrayList<WidgetRecord2> getUpcomingSchedules(int i, long j) {
        AppConfig appConfig = this.__timeConverter;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `mw_widget_schedule`.`id` AS `id`, `mw_widget_schedule`.`group_id` AS `group_id`, `mw_widget_schedule`.`event` AS `event`, `mw_widget_schedule`.`day` AS `day`, `mw_widget_schedule`.`start_time` AS `start_time`, `mw_widget_schedule`.`end_time` AS `end_time`, `mw_widget_schedule`.`cycle` AS `cycle`, `mw_widget_schedule`.`color` AS `color`, `mw_widget_schedule`.`update_time` AS `update_time` FROM mw_widget_schedule WHERE day >? ORDER BY start_time ASC, update_time DESC LIMIT ?", 2);
        acquire.bindLong(1, j);
        acquire.bindLong(2, i);
        RoomDatabase roomDatabase = this.__db;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false);
        try {
            // Column indexes are looked up once by name before the loop, so the mapping does not
            // depend on the select order.
            int columnIndexOf = ListUtils.columnIndexOf(query, "id");
            int columnIndexOf2 = ListUtils.columnIndexOf(query, "group_id");
            int columnIndexOf3 = ListUtils.columnIndexOf(query, "event");
            int columnIndexOf4 = ListUtils.columnIndexOf(query, "day");
            int columnIndexOf5 = ListUtils.columnIndexOf(query, "start_time");
            int columnIndexOf6 = ListUtils.columnIndexOf(query, "end_time");
            int columnIndexOf7 = ListUtils.columnIndexOf(query, "cycle");
            int columnIndexOf8 = ListUtils.columnIndexOf(query, "color");
            int columnIndexOf9 = ListUtils.columnIndexOf(query, "update_time");
            // The list is sized to the cursor's row count, so an empty result gives an empty list,
            // never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                WidgetRecord2 widgetRecord2 = new WidgetRecord2();
                widgetRecord2.id = query.getLong(columnIndexOf);
                widgetRecord2.groupId = query.getLong(columnIndexOf2);
                widgetRecord2.event = query.getString(columnIndexOf3);
                long j2 = (long) query.getLong(columnIndexOf4);
                appConfig.getClass();
                // day, start_time, end_time and update_time are stored as longs and turned back
                // into dates by the static AppConfig.toDate.
                widgetRecord2.day = AppConfig.toDate(j2);
                widgetRecord2.startTime = AppConfig.toDate(query.getLong(columnIndexOf5));
                widgetRecord2.endTime = AppConfig.toDate(query.getLong(columnIndexOf6));
                // cycle is stored as text and color as an int; each is converted back into its
                // type here.
                widgetRecord2.cycle = EnumParser.parseEnum(query.getString(columnIndexOf7));
                widgetRecord2.color = ActivityLauncher.styleFromValue(query.getInt(columnIndexOf8));
                widgetRecord2.updateTime = AppConfig.toDate(query.getLong(columnIndexOf9));
                arrayList.add(widgetRecord2);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns every schedule whose day column equals j, in the same order and with the same row
     * mapping as getUpcomingSchedules but with no row limit; the list is empty when none match.
     */
    public final ArrayList<WidgetRecord2> getSchedulesForDay(long j) {
        AppConfig appConfig = this.__timeConverter;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `mw_widget_schedule`.`id` AS `id`, `mw_widget_schedule`.`group_id` AS `group_id`, `mw_widget_schedule`.`event` AS `event`, `mw_widget_schedule`.`day` AS `day`, `mw_widget_schedule`.`start_time` AS `start_time`, `mw_widget_schedule`.`end_time` AS `end_time`, `mw_widget_schedule`.`cycle` AS `cycle`, `mw_widget_schedule`.`color` AS `color`, `mw_widget_schedule`.`update_time` AS `update_time` FROM mw_widget_schedule WHERE day =? ORDER BY start_time ASC, update_time DESC", 1);
        acquire.bindLong(1, j);
        RoomDatabase roomDatabase = this.__db;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false);
        try {
            int columnIndexOf = ListUtils.columnIndexOf(query, "id");
            int columnIndexOf2 = ListUtils.columnIndexOf(query, "group_id");
            int columnIndexOf3 = ListUtils.columnIndexOf(query, "event");
            int columnIndexOf4 = ListUtils.columnIndexOf(query, "day");
            int columnIndexOf5 = ListUtils.columnIndexOf(query, "start_time");
            int columnIndexOf6 = ListUtils.columnIndexOf(query, "end_time");
            int columnIndexOf7 = ListUtils.columnIndexOf(query, "cycle");
            int columnIndexOf8 = ListUtils.columnIndexOf(query, "color");
            int columnIndexOf9 = ListUtils.columnIndexOf(query, "update_time");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                WidgetRecord2 widgetRecord2 = new WidgetRecord2();
                widgetRecord2.id = query.getLong(columnIndexOf);
                widgetRecord2.groupId = query.getLong(columnIndexOf2);
                widgetRecord2.event = query.getString(columnIndexOf3);
                long j2 = (long) query.getLong(columnIndexOf4);
                appConfig.getClass();
                widgetRecord2.day = AppConfig.toDate(j2);
                widgetRecord2.startTime = AppConfig.toDate(query.getLong(columnIndexOf5));
                widgetRecord2.endTime = AppConfig.toDate(query.getLong(columnIndexOf6));
                widgetRecord2.cycle = EnumParser.parseEnum(query.getString(columnIndexOf7));
                widgetRecord2.color = ActivityLauncher.styleFromValue(query.getInt(columnIndexOf8));
                widgetRecord2.updateTime = AppConfig.toDate(query.getLong(columnIndexOf9));
                arrayList.add(widgetRecord2);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the update_time values of the schedules on day j2 that are still current at time j,
     * joined by group_concat into one comma-separated string, or null when no row matches. A row
     * counts when its end_time is at least j, or when end_time is 0 and start_time is at least j.
     * For example, with j = 1000: end_time 1500 qualifies, end_time 0 with start_time 1200
     * qualifies, end_time 0 with start_time 900 does not, and end_time 800 does not.
     */
    public final String getGroupUpdateTimes(long j, long j2) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT group_concat(update_time) FROM mw_widget_schedule WHERE (end_time >= ? or (end_time=0 and start_time>=?)) and day=?  ORDER BY start_time ASC, update_time DESC limit 10", 3);
        acquire.bindLong(1, j);
        // The same j fills both time placeholders, so end_time and start_time are compared with
        // one moment.
        acquire.bindLong(2, j);
        acquire.bindLong(3, j2);
        RoomDatabase roomDatabase = this.__db;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false);
        try {
            String str = null;
            if (query.moveToFirst()) {
                str = query.getString(0);
            }
            return str;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
