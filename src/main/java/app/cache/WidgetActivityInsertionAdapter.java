/*
 * Writes a TimeRange as one mw_widget_activity row with INSERT OR REPLACE. startTime fills id
 * through nullif, so 0 is written as NULL, and a row clashing on a key is replaced. The bind order
 * mirrors the reads in WidgetActivityDaoImpl.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnerex.magicwidgets.db.DBDataManager;

import app.model.TimeRange;

public final class WidgetActivityInsertionAdapter extends EntityInsertionAdapter {
  public WidgetActivityInsertionAdapter(final DBDataManager __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `mw_widget_activity` (`id`,`activity_id`,`type`,`content_id`) VALUES (nullif(?, 0),?,?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object object) {
    final TimeRange entity = (TimeRange) object;
    statement.bindLong(1, entity.startTime);
    statement.bindLong(2, entity.endTime);
    statement.bindLong(3, entity.repeatCount);
    statement.bindLong(4, entity.interval);
  }
}
