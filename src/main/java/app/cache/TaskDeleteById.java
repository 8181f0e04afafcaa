package app.cache;

import app.model.WidgetRecord3;
import com.telnerex.magicwidgets.db.DBDataManager;

/**
 * Deletes the row whose id equals the record's recordId. All other fields of the record are
 * ignored.
 */
public final class TaskDeleteById extends r1.b_2 {
    @Override
    public final void d(w1.e_2 supportSQLiteStatement, Object obj) {
        supportSQLiteStatement.c(1, ((WidgetRecord3) obj).recordId);
    }

    public TaskDeleteById(DBDataManager dBDataManager) {
        super(dBDataManager);
    }

    @Override
    public final String b() {
        return "DELETE FROM `mw_widget_task` WHERE `id` = ?";
    }
}
