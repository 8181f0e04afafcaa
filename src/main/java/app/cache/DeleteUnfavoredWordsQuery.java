/*
 * Shared statement with no parameters that deletes every mw_widget_daily_word row whose favored
 * column is 0, which MimeTecInsertion writes for a word not marked favorite.
 */
package app.cache;

import androidx.room.SharedSQLiteStatement;

import com.telnerex.magicwidgets.db.DBDataManager;

public final class DeleteUnfavoredWordsQuery extends SharedSQLiteStatement {
    public DeleteUnfavoredWordsQuery(DBDataManager dBDataManager) {
        super(dBDataManager);
    }

    @Override
    public final String createQuery() {
        return "Delete from mw_widget_daily_word WHERE favored == 0";
    }
}
