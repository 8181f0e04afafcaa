/*
 * Room data access object for mw_widget_task rows held as WidgetRecord3: it deletes a list of
 * records and inserts an array of them, each batch in one transaction, through the two adapters
 * built in the constructor.
 */
package app.cache;

import androidx.room.RoomDatabase;

import config.AppConfig;
import app.model.WidgetRecord3;
import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.List;

public final class TaskDao2 implements TaskDao {
    public final RoomDatabase __db;
    /**
     * Deletes by recordId only; the other fields of the records passed in are not read.
     */
    public final TaskDeleteById __deletionAdapterOfRecord;
    public final TaskInsertion __insertionAdapterOfRecord;

    /**
     * Converter instances that TaskInsertion reaches through its taskDao2 reference when binding
     * rows.
     */
    public final AppConfig timeConverter = new AppConfig(0);

    public final AppConfig dateConverter = new AppConfig();

    public TaskDao2(DBDataManager database) {
        this.__db = database;
        // The adapter gets this before the constructor ends; the converter fields are already set
        // because field initializers run first.
        this.__insertionAdapterOfRecord = new TaskInsertion(this, database);
        this.__deletionAdapterOfRecord = new TaskDeleteById(database);
    }

    /**
     * Returns the total rows deleted across the list, which is 0 for an empty list or for records
     * whose recordId matches no row.
     */
    public final int deleteTasks(List<WidgetRecord3> list) {
        RoomDatabase roomDatabase = this.__db;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            // setTransactionSuccessful() is reached only when handleMultiple(list) returns normally,
            // while endTransaction() in finally runs on every path. Keep that order.
            int handleMultiple = this.__deletionAdapterOfRecord.handleMultiple(list) + 0;
            this.__db.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Same structure as deleteTasks: the ids array is returned only after __db.setTransactionSuccessful() has run, and
     * endTransaction() always runs.
     */
    public final long[] insertTasks(WidgetRecord3... widgetRecord3Arr) {
        RoomDatabase roomDatabase = this.__db;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            // Returns one row id per record, in argument order; a record whose recordId is 0 is
            // bound as NULL for the id column through nullif in TaskInsertion.
            long[] insertAndReturnIdsArray = this.__insertionAdapterOfRecord.insertAndReturnIdsArray(widgetRecord3Arr);
            this.__db.setTransactionSuccessful();
            return insertAndReturnIdsArray;
        } finally {
            this.__db.endTransaction();
        }
    }
}
