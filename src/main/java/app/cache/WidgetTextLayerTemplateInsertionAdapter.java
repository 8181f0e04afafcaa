package app.cache;

import com.telnerex.magicwidgets.db.DBDataManager;

import app.model.WidgetTextLayer;

public final class WidgetTextLayerTemplateInsertionAdapter extends r1.b_2 {
  public WidgetTextLayerTemplateInsertionAdapter(final DBDataManager __db) {
    super(__db);
  }

  @Override
  public final String b() {
    // The id is bound as given, without nullif, so 0 is kept as 0. OR REPLACE overwrites a
    // conflicting row.
    return "INSERT OR REPLACE INTO `mw_widget_text_layer_template` (`id`,`preview_url_zh`,`preview_url_en`,`zip_url`,`vip`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final void d(final w1.e_2 statement, final Object object) {
    final WidgetTextLayer entity = (WidgetTextLayer) object;
    // createdTime fills `id`, title fills preview_url_zh, text fills preview_url_en, and fontName
    // fills zip_url.
    statement.c(1, entity.createdTime);
    if (entity.title == null) {
      statement.d(2);
    } else {
      statement.e(2, entity.title);
    }
    if (entity.text == null) {
      statement.d(3);
    } else {
      statement.e(3, entity.text);
    }
    if (entity.fontName == null) {
      statement.d(4);
    } else {
      statement.e(4, entity.fontName);
    }
    // visible is stored in `vip` as 1 or 0.
    final int _tmp = entity.visible ? 1 : 0;
    statement.c(5, _tmp);
  }
}
