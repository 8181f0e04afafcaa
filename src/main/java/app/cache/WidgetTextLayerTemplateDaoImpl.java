/*
 * Holds the Room database and an insertion adapter for mw_widget_text_layer_template built from
 * it; the class has no methods of its own beyond the constructor.
 */
package app.cache;

import androidx.room.RoomDatabase;

import com.telnerex.magicwidgets.db.DBDataManager;

public final class WidgetTextLayerTemplateDaoImpl implements TextLayerTemplateDao {
  public final RoomDatabase __db;

  public final WidgetTextLayerTemplateInsertionAdapter __insertionAdapterOfWidgetTextLayer;

  public WidgetTextLayerTemplateDaoImpl(final DBDataManager __db) {
    this.__db = __db;
    this.__insertionAdapterOfWidgetTextLayer = new WidgetTextLayerTemplateInsertionAdapter(__db);
  }
}
