/*
 * Deletes mw_widget_schedule rows one entity at a time, keyed only on the WidgetRecord2 id; its
 * other fields are ignored. An id with no row deletes nothing.
 */
package app.cache;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnerex.magicwidgets.db.DBDataManager;

import app.model.WidgetRecord2;

public final class WidgetScheduleDeletionAdapter extends EntityDeletionOrUpdateAdapter {
  public WidgetScheduleDeletionAdapter(final DBDataManager __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `mw_widget_schedule` WHERE `id` = ?";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object object) {
    statement.bindLong(1, ((WidgetRecord2) object).id);
  }
}
