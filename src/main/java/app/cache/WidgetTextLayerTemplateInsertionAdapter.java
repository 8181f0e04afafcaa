/*
 * Writes a WidgetTextLayer as one mw_widget_text_layer_template row with INSERT OR REPLACE, so a
 * row clashing on a key is replaced. title, text and fontName fill preview_url_zh, preview_url_en
 * and zip_url, with NULL for a null field. visible becomes vip 1 or 0.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnerex.magicwidgets.db.DBDataManager;

import app.model.WidgetTextLayer;

public final class WidgetTextLayerTemplateInsertionAdapter extends EntityInsertionAdapter {
  public WidgetTextLayerTemplateInsertionAdapter(final DBDataManager __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `mw_widget_text_layer_template` (`id`,`preview_url_zh`,`preview_url_en`,`zip_url`,`vip`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object object) {
    final WidgetTextLayer entity = (WidgetTextLayer) object;
    // createdTime fills id directly, without nullif, so a value of 0 is stored as id 0 rather than
    // left for the database to choose.
    statement.bindLong(1, entity.createdTime);
    if (entity.title == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.title);
    }
    if (entity.text == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.text);
    }
    if (entity.fontName == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.fontName);
    }
    final int _tmp = entity.visible ? 1 : 0;
    statement.bindLong(5, _tmp);
  }
}
