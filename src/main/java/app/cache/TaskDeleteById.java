/*
 * Delete adapter for mw_widget_task that matches rows by id, so each WidgetRecord3 handed to it
 * removes at most one row.
 */
package app.cache;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.WidgetRecord3;
import com.telnerex.magicwidgets.db.DBDataManager;

public final class TaskDeleteById extends EntityDeletionOrUpdateAdapter {
    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        // Only recordId is bound; it must hold the stored row id for the delete to match.
        supportSQLiteStatement.bindLong(1, ((WidgetRecord3) obj).recordId);
    }

    public TaskDeleteById(DBDataManager dBDataManager) {
        super(dBDataManager);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `mw_widget_task` WHERE `id` = ?";
    }
}
