package app.cache;

/**
 * Access to mw_widget_daily_word_expend, implemented by WidgetDatabase.
 */
public interface WidgetDao2 {
}
