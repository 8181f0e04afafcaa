package app.cache;

import com.telnerex.magicwidgets.db.DBDataManager;

import app.config.AppConfig;
import app.model.WidgetRecord2;
import gradient.EntryRendererType;

public final class WidgetScheduleInsertionAdapter extends r1.b_2 {
  public final ScheduleDao dao;

  public WidgetScheduleInsertionAdapter(final ScheduleDao dao,
      final DBDataManager __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public final String b() {
    // nullif turns an id of 0 into NULL. OR REPLACE overwrites a conflicting row.
    return "INSERT OR REPLACE INTO `mw_widget_schedule` (`id`,`group_id`,`event`,`day`,`start_time`,`end_time`,`cycle`,`color`,`update_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void d(final w1.e_2 statement, final Object object) {
    final WidgetRecord2 entity = (WidgetRecord2) object;
    // startTime fills `id`, which is also the key that WidgetScheduleDeletionAdapter binds.
    statement.c(1, entity.startTime);
    statement.c(2, entity.endTime);
    if (entity.label == null) {
      statement.d(3);
    } else {
      statement.e(3, entity.label);
    }
    statement.c(4, AppConfig.dateToLong(entity.startDate));
    statement.c(5, AppConfig.dateToLong(entity.endDate));
    statement.c(6, AppConfig.dateToLong(entity.lastDate));
    // repeat must not be null, or name() throws. The constant's name is stored as text, so
    // renaming a constant changes what is written.
    final String _tmp_3 = entity.repeat.name();
    if (_tmp_3 == null) {
      statement.d(7);
    } else {
      statement.e(7, _tmp_3);
    }
    // A missing category is stored with the default one.
    final EntryRendererType _tmpCategory;
    if (entity.category == null) {
      _tmpCategory = EntryRendererType.WHITE;
    } else {
      _tmpCategory = entity.category;
    }
    statement.c(8, _tmpCategory.value);
    statement.c(9, AppConfig.dateToLong(entity.createdDate));
  }
}
