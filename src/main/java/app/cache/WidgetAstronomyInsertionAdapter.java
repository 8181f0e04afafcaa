/*
 * Writes a WidgetAstronomy as one mw_widget_astronomy row, replacing any row that clashes on a
 * key. The id is bound as given, without nullif, so 0 is stored as a real id.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnerex.magicwidgets.db.DBDataManager;

import config.AppConfig;
import app.model.WidgetAstronomy;

public final class WidgetAstronomyInsertionAdapter extends EntityInsertionAdapter {
  public final AstronomyDao dao;

  public WidgetAstronomyInsertionAdapter(final AstronomyDao dao,
      final DBDataManager __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `mw_widget_astronomy` (`id`,`image_url`,`text`,`favored`,`favored_time`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object object) {
    final WidgetAstronomy entity = (WidgetAstronomy) object;
    statement.bindLong(1, entity.id);
    if (entity.title == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.title);
    }
    if (entity.subtitle == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.subtitle);
    }
    // enabled becomes favored 1 or 0. Rows stored with 0 are the ones
    // WidgetAstronomyDeleteFavoredStatement removes.
    final int _tmp = entity.enabled ? 1 : 0;
    statement.bindLong(4, _tmp);
    // favored_time holds the entity's date converted through AppConfig.dateToLong.
    statement.bindLong(5, AppConfig.dateToLong(entity.date));
  }
}
