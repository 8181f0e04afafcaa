package app.cache;

import com.telnerex.magicwidgets.db.DBDataManager;

public final class WidgetScheduleDeleteByGroupStatement extends r1.n_2 {
  public WidgetScheduleDeleteByGroupStatement(final DBDataManager db) {
    super(db);
  }

  @Override
  public final String b() {
    // Removes every schedule row whose group_id equals the bound argument.
    final String _query = "DELETE FROM mw_widget_schedule WHERE group_id =?";
    return _query;
  }
}
