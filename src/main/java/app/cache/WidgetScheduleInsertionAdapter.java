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
    // nullif turns an id of 0 into NULL. OR REPLACE overwrites a conflicting row.
    return "INSERT OR REPLACE INTO `mw_widget_schedule` (`id`,`group_id`,`event`,`day`,`start_time`,`end_time`,`cycle`,`color`,`update_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object object) {
    final WidgetRecord2 entity = (WidgetRecord2) object;
    // startTime fills `id`, which is also the key that WidgetScheduleDeletionAdapter binds.
    statement.bindLong(1, entity.startTime);
    statement.bindLong(2, entity.endTime);
    if (entity.label == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.label);
    }
    statement.bindLong(4, AppConfig.dateToLong(entity.startDate));
    statement.bindLong(5, AppConfig.dateToLong(entity.endDate));
    statement.bindLong(6, AppConfig.dateToLong(entity.lastDate));
    // repeat must not be null, or name() throws. The constant's name is stored as text, so
    // renaming a constant changes what is written.
    final String _tmp_3 = entity.repeat.name();
    if (_tmp_3 == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, _tmp_3);
    }
    // A missing category is stored with the default one.
    final GradientSpec _tmpCategory;
    if (entity.category == null) {
      _tmpCategory = GradientSpec.WHITE;
    } else {
      _tmpCategory = entity.category;
    }
    statement.bindLong(8, _tmpCategory.type);
    statement.bindLong(9, AppConfig.dateToLong(entity.createdDate));
  }
}
