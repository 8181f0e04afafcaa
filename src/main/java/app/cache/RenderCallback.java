/*
 * A single query that returns the favoured daily words as a mutable ArrayList.
 */
package app.cache;

import app.model.WidgetMimeTec;

import java.util.ArrayList;

/**
 * Queries over mw_widget_daily_word, implemented by MimeTecDao.
 */
public interface RenderCallback {
    ArrayList<WidgetMimeTec> getFavoredDailyWords();
}
