/*
 * Writes a Reminder as one mw_widget_mood row with INSERT OR REPLACE. timestamp fills id through
 * nullif, so 0 is written as NULL. A null slot is stored as a NULL category, which the DAO's reads
 * turn back into null.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnerex.magicwidgets.db.DBDataManager;

import app.model.Reminder;

public final class WidgetMoodInsertionAdapter extends EntityInsertionAdapter {
  public WidgetMoodInsertionAdapter(final DBDataManager __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `mw_widget_mood` (`id`,`category`,`save_time`) VALUES (nullif(?, 0),?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object object) {
    final Reminder entity = (Reminder) object;
    statement.bindLong(1, entity.timestamp);
    if (entity.slot == null) {
      statement.bindNull(2);
    } else {
      statement.bindLong(2, entity.slot);
    }
    statement.bindLong(3, entity.duration);
  }
}
