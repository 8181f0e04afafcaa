package app.cache;

import com.telnerex.magicwidgets.db.DBDataManager;

import app.config.AppConfig;
import app.model.WidgetAstronomy;

public final class WidgetAstronomyInsertionAdapter extends r1.b_2 {
  public final AstronomyDao dao;

  public WidgetAstronomyInsertionAdapter(final AstronomyDao dao,
      final DBDataManager __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public final String b() {
    // Without nullif the id is stored as given, so 0 is a real id. OR REPLACE overwrites a
    // conflicting row.
    return "INSERT OR REPLACE INTO `mw_widget_astronomy` (`id`,`image_url`,`text`,`favored`,`favored_time`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final void d(final w1.e_2 statement, final Object object) {
    final WidgetAstronomy entity = (WidgetAstronomy) object;
    statement.c(1, entity.id);
    if (entity.title == null) {
      statement.d(2);
    } else {
      statement.e(2, entity.title);
    }
    if (entity.subtitle == null) {
      statement.d(3);
    } else {
      statement.e(3, entity.subtitle);
    }
    // enabled is stored in `favored` as 1 or 0, and date fills favored_time.
    final int _tmp = entity.enabled ? 1 : 0;
    statement.c(4, _tmp);
    statement.c(5, AppConfig.dateToLong(entity.date));
  }
}
