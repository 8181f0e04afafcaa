package app.cache;

import a.AppConfig;
import app.model.WidgetRecord3;
import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.List;

public final class TaskDao2 implements TaskDao {
    public final r1.h_2 __db;
    public final TaskDeleteById __deletionAdapterOfRecord;
    public final TaskInsertion __insertionAdapterOfRecord;

    public final AppConfig timeConverter = new AppConfig(0);

    public final AppConfig dateConverter = new AppConfig();

    public TaskDao2(DBDataManager database) {
        this.__db = database;
        this.__insertionAdapterOfRecord = new TaskInsertion(this, database);
        this.__deletionAdapterOfRecord = new TaskDeleteById(database);
    }

    public final int deleteTasks(List<WidgetRecord3> list) {
        r1.h_2 roomDatabase = this.__db;
        roomDatabase.b();
        roomDatabase.c();
        try {
            // i() is reached only when e(list) returns normally, while f() in finally runs on
            // every path. Keep that order.
            int handleMultiple = this.__deletionAdapterOfRecord.e(list) + 0;
            this.__db.i();
            return handleMultiple;
        } finally {
            this.__db.f();
        }
    }

    /**
     * Same structure as deleteTasks: the ids array is returned only after __db.i() has run, and
     * f() always runs.
     */
    public final long[] insertTasks(WidgetRecord3... widgetRecord3Arr) {
        r1.h_2 roomDatabase = this.__db;
        roomDatabase.b();
        roomDatabase.c();
        try {
            long[] insertAndReturnIdsArray = this.__insertionAdapterOfRecord.i(widgetRecord3Arr);
            this.__db.i();
            return insertAndReturnIdsArray;
        } finally {
            this.__db.f();
        }
    }
}
