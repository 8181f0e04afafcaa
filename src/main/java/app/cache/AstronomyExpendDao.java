package app.cache;

/**
 * Access to mw_widget_astronomy_expend, implemented by AstronomyDao2.
 */
public interface AstronomyExpendDao {
}
