package app.cache;

/**
 * Access to mw_widget_template, implemented by TemplateDao.
 */
public interface WidgetTemplateDao {
}
