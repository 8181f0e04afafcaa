/*
 * Deletes mw_widget_preset rows one entity at a time, binding only the entity's timestamp field as
 * the id; other fields are ignored, so an entity with just that field set deletes its row.
 */
package app.cache;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.WidgetData;

public final class WidgetPresetDeleteAdapter extends EntityDeletionOrUpdateAdapter<WidgetData> {
    public WidgetPresetDeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `mw_widget_preset` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, WidgetData value) {
        statement.bindLong(1, value.timestamp);
    }
}
