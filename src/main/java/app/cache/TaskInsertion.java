/*
 * Insert adapter that writes one WidgetRecord3 as a mw_widget_task row, replacing a clashing row,
 * with dates turned into longs by AppConfig.toMillis.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import config.AppConfig;
import app.model.WidgetRecord3;
import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.Date;

public final class TaskInsertion extends EntityInsertionAdapter {
    public final TaskDao2 taskDao2;

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        // Positions 1 to 9 follow the column list in createQuery(): id, pre_id, task, remind_date,
        // save_date, complete_date, cycle, completed, update_date. Field names differ from column
        // names, so keep this order in step with the SQL.
        WidgetRecord3 widgetRecord3 = (WidgetRecord3) obj;
        supportSQLiteStatement.bindLong(1, widgetRecord3.recordId);
        // timestampValue goes to pre_id, label to task, beginDate to remind_date, finishDate to
        // save_date, lastSyncDate to complete_date, count to cycle, isAllowed to completed and
        // createdDate to update_date.
        supportSQLiteStatement.bindLong(2, widgetRecord3.timestampValue);
        // A null label is bound as SQL NULL rather than being passed to bindString.
        if (widgetRecord3.label == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, widgetRecord3.label);
        }
        AppConfig appConfig = this.taskDao2.timeConverter;
        Date date = widgetRecord3.beginDate;
        appConfig.getClass();
        supportSQLiteStatement.bindLong(4, AppConfig.toMillis(date));
        AppConfig appConfig2 = this.taskDao2.timeConverter;
        Date date2 = widgetRecord3.finishDate;
        appConfig2.getClass();
        supportSQLiteStatement.bindLong(5, AppConfig.toMillis(date2));
        supportSQLiteStatement.bindLong(6, AppConfig.toMillis(widgetRecord3.lastSyncDate));
        supportSQLiteStatement.bindLong(7, widgetRecord3.count);
        boolean z = widgetRecord3.isAllowed;
        AppConfig appConfig3 = this.taskDao2.dateConverter;
        appConfig3.getClass();
        // isAllowed is stored as 1 or 0.
        supportSQLiteStatement.bindLong(8, z ? 1 : 0);
        supportSQLiteStatement.bindLong(9, AppConfig.toMillis(widgetRecord3.createdDate));
    }

    public TaskInsertion(TaskDao2 taskDao2, DBDataManager dBDataManager) {
        super(dBDataManager);
        this.taskDao2 = taskDao2;
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) turns a recordId of 0 into NULL for the id column, so a record with id 0 is
        // never written under id 0; a nonzero recordId is inserted as given and, with OR REPLACE,
        // takes the place of any row it clashes with.
        return "INSERT OR REPLACE INTO `mw_widget_task` (`id`,`pre_id`,`task`,`remind_date`,`save_date`,`complete_date`,`cycle`,`completed`,`update_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
    }
}
