/*
 * Holds a RoomDatabase for widget data, together with a MimeTecExpendInsertion adapter and three
 * converter instances. The constructor takes a DBDataManager, stores it as the RoomDatabase field,
 * and builds the adapter from both this object and that database.
 */
package app.cache;

import androidx.room.RoomDatabase;

import config.AppConfig;
import app.util.AppUtils;

import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class WidgetDatabase implements WidgetDao2 {
    public final RoomDatabase __db;
    public final MimeTecExpendInsertion __insertionAdapterOfMimeTecExpendInsertion;
    public final AppConfig __widgetSizeConverter = new AppConfig(0);
    public final AppUtils __widgetTypeConverter = new AppUtils();
    public final AppConfig __calendarDataConverter = new AppConfig();

    public WidgetDatabase(final DBDataManager __db) {
        this.__db = __db;
        this.__insertionAdapterOfMimeTecExpendInsertion = new MimeTecExpendInsertion(this, __db);
        new AtomicBoolean(false);
    }
}
