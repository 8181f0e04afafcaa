/*
 * Shared prepared statement that deletes every mw_widget_template row whose widget_type equals the
 * value bound at position 1.
 */
package app.cache;

import androidx.room.SharedSQLiteStatement;

import com.telnerex.magicwidgets.db.DBDataManager;

public final class DeleteTemplatesByType extends SharedSQLiteStatement {
    public DeleteTemplatesByType(DBDataManager dBDataManager) {
        super(dBDataManager);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM mw_widget_template WHERE widget_type=?";
    }
}
