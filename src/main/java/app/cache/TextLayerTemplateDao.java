package app.cache;

/**
 * Access to mw_widget_text_layer_template, implemented by WidgetTextLayerTemplateDaoImpl.
 */
public interface TextLayerTemplateDao {
}
