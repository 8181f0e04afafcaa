package app.cache;

import com.telnerex.magicwidgets.db.DBDataManager;

import app.model.TimeRange;

public final class WidgetActivityInsertionAdapter extends r1.b_2 {
  public WidgetActivityInsertionAdapter(final DBDataManager __db) {
    super(__db);
  }

  @Override
  public final String b() {
    // nullif turns an id of 0 into NULL. OR REPLACE overwrites a conflicting row.
    return "INSERT OR REPLACE INTO `mw_widget_activity` (`id`,`activity_id`,`type`,`content_id`) VALUES (nullif(?, 0),?,?,?)";
  }

  @Override
  public final void d(final w1.e_2 statement, final Object object) {
    final TimeRange entity = (TimeRange) object;
    // startTime fills `id`, endTime fills activity_id, repeatCount fills type, and interval fills
    // content_id.
    statement.c(1, entity.startTime);
    statement.c(2, entity.endTime);
    statement.c(3, entity.repeatCount);
    statement.c(4, entity.interval);
  }
}
