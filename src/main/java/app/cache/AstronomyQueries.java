/*
 * A single query that returns the favoured astronomy rows as a mutable ArrayList.
 */
package app.cache;

import app.model.WidgetAstronomy;

import java.util.ArrayList;

/**
 * Queries over mw_widget_astronomy, implemented by AstronomyDao.
 */
public interface AstronomyQueries {
    ArrayList<WidgetAstronomy> getFavoredAstronomies();
}
