/*
 * Supplies Room's shared delete statement, which removes every mw_widget_schedule row of one
 * group. The caller binds group_id to the single placeholder.
 */
package app.cache;

import androidx.room.SharedSQLiteStatement;

import com.telnerex.magicwidgets.db.DBDataManager;

public final class WidgetScheduleDeleteByGroupStatement extends SharedSQLiteStatement {
  public WidgetScheduleDeleteByGroupStatement(final DBDataManager db) {
    super(db);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM mw_widget_schedule WHERE group_id =?";
    return _query;
  }
}
