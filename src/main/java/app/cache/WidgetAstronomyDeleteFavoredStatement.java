package app.cache;

import com.telnerex.magicwidgets.db.DBDataManager;

public final class WidgetAstronomyDeleteFavoredStatement extends r1.n_2 {
  public WidgetAstronomyDeleteFavoredStatement(final DBDataManager db) {
    super(db);
  }

  @Override
  public final String b() {
    // Removes every row with favored 0, which covers every entity inserted with enabled false.
    final String _query = "Delete from mw_widget_astronomy WHERE favored == 0";
    return _query;
  }
}
