/*
 * Declares inserting, deleting and fetching WidgetMeta records by a uid string.
 */
package app.cache;

import app.model.WidgetMeta;

public interface WidgetInteractionDao {
    long insert(WidgetMeta meta);

    int deleteByUid(String uid);

    WidgetMeta getByUid(String uid);
}
