/*
 * Writes a WidgetRecord2 as one mw_widget_schedule row with INSERT OR REPLACE, so a row clashing
 * on a key is replaced. The id goes through nullif, so 0 is written as NULL. The four dates pass
 * through AppConfig.dateToLong, cycle is stored by its constant name, and color by the type number
 * of a GradientSpec. The adapter holds the ScheduleDao that built it, but bind reads only the
 * entity.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnerex.magicwidgets.db.DBDataManager;

import config.AppConfig;
import app.model.WidgetRecord2;
import gradient.GradientSpec;

public final class WidgetScheduleInsertionAdapter extends EntityInsertionAdapter {
  public final ScheduleDao dao;

  public WidgetScheduleInsertionAdapter(final ScheduleDao dao,
      final DBDataManager __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `mw_widget_schedule` (`id`,`group_id`,`event`,`day`,`start_time`,`end_time`,`cycle`,`color`,`update_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object object) {
    final WidgetRecord2 entity = (WidgetRecord2) object;
    statement.bindLong(1, entity.id);
    statement.bindLong(2, entity.groupId);
    if (entity.event == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.event);
    }
    // day, startTime and endTime each pass through AppConfig.dateToLong, and updateTime is
    // converted the same way below.
    statement.bindLong(4, AppConfig.dateToLong(entity.day));
    statement.bindLong(5, AppConfig.dateToLong(entity.startTime));
    statement.bindLong(6, AppConfig.dateToLong(entity.endTime));
    // cycle must not be null, or name() throws. The constant's name is stored as text, so
    // renaming a constant changes what is written.
    final String _tmp_3 = entity.cycle.name();
    if (_tmp_3 == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, _tmp_3);
    }
    // A missing color is stored with the default one.
    final GradientSpec _tmpColor;
    if (entity.color == null) {
      _tmpColor = GradientSpec.WHITE;
    } else {
      _tmpColor = entity.color;
    }
    // Only the spec's type number is written, so reading the row back can restore just that
    // number, not the rest of the spec.
    statement.bindLong(8, _tmpColor.type);
    statement.bindLong(9, AppConfig.dateToLong(entity.updateTime));
  }
}
