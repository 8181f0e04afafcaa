package app.cache;

import com.telnerex.magicwidgets.db.DBDataManager;

public final class WidgetInteractionDeleteStatement extends r1.n_2 {
  public WidgetInteractionDeleteStatement(final DBDataManager db) {
    super(db);
  }

  @Override
  public final String b() {
    // Removes every row whose uid equals the single bound argument.
    final String _query = "DELETE FROM  mw_widget_interaction WHERE uid = ?";
    return _query;
  }
}
