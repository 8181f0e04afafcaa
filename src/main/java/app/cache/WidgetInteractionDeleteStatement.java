/*
 * Supplies Room's shared delete statement for mw_widget_interaction rows. The caller must bind the
 * uid to its single placeholder before each run.
 */
package app.cache;

import androidx.room.SharedSQLiteStatement;

import com.telnerex.magicwidgets.db.DBDataManager;

public final class WidgetInteractionDeleteStatement extends SharedSQLiteStatement {
  public WidgetInteractionDeleteStatement(final DBDataManager db) {
    super(db);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM  mw_widget_interaction WHERE uid = ?";
    return _query;
  }
}
