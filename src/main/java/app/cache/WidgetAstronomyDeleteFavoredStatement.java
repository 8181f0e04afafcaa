/*
 * Supplies Room's shared, reusable delete statement, which removes every mw_widget_astronomy row
 * whose favored is 0. Those are the rows written with enabled false.
 */
package app.cache;

import androidx.room.SharedSQLiteStatement;

import com.telnerex.magicwidgets.db.DBDataManager;

public final class WidgetAstronomyDeleteFavoredStatement extends SharedSQLiteStatement {
  public WidgetAstronomyDeleteFavoredStatement(final DBDataManager db) {
    super(db);
  }

  @Override
  public final String createQuery() {
    final String _query = "Delete from mw_widget_astronomy WHERE favored == 0";
    return _query;
  }
}
