package app.cache;

import com.telnerex.magicwidgets.db.DBDataManager;

import app.model.Reminder;

public final class WidgetMoodInsertionAdapter extends r1.b_2 {
  public WidgetMoodInsertionAdapter(final DBDataManager __db) {
    super(__db);
  }

  @Override
  public final String b() {
    // nullif turns an id of 0 into NULL. OR REPLACE overwrites a conflicting row.
    return "INSERT OR REPLACE INTO `mw_widget_mood` (`id`,`category`,`save_time`) VALUES (nullif(?, 0),?,?)";
  }

  @Override
  public final void d(final w1.e_2 statement, final Object object) {
    final Reminder entity = (Reminder) object;
    // timestamp fills `id`, slot fills `category`, and duration fills `save_time`.
    statement.c(1, entity.timestamp);
    if (entity.slot == null) {
      statement.d(2);
    } else {
      statement.c(2, entity.slot);
    }
    statement.c(3, entity.duration);
  }
}
