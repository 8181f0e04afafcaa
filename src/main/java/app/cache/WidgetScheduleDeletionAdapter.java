package app.cache;

import com.telnerex.magicwidgets.db.DBDataManager;

import app.model.WidgetRecord2;

public final class WidgetScheduleDeletionAdapter extends r1.b_2 {
  public WidgetScheduleDeletionAdapter(final DBDataManager __db) {
    super(__db);
  }

  @Override
  public final String b() {
    return "DELETE FROM `mw_widget_schedule` WHERE `id` = ?";
  }

  @Override
  public final void d(final w1.e_2 statement, final Object object) {
    // Binds startTime as `id`, matching where the insertion adapter stores it.
    statement.c(1, ((WidgetRecord2) object).startTime);
  }
}
