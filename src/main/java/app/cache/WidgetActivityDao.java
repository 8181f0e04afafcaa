/*
 * Looks up time ranges for one content id, or for several ids at once, each answer as a mutable
 * ArrayList.
 */
package app.cache;

import app.model.TimeRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries over mw_widget_activity by content id, implemented by WidgetActivityDaoImpl.
 */
public interface WidgetActivityDao {
    ArrayList<TimeRange> findByContentId(long contentId);

    ArrayList<TimeRange> findByContentIds(List<Long> contentIds);
}
