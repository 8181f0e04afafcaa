/*
 * Room data access object for astronomy display records: it keeps the database and an insert
 * adapter that reads dateConverter back through this object when binding rows.
 */
package app.cache;

import androidx.room.RoomDatabase;

import config.AppConfig;
import app.util.AppUtils;
import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AstronomyDao2 implements AstronomyExpendDao {
    public final RoomDatabase __db;
    public final AstronomyExpendInsertion __insertionAdapterOfUpdateRecord;

    public final AppUtils dateConverter = new AppUtils();

    public final AppConfig timeConverter = new AppConfig();

    public final AppConfig offsetConverter = new AppConfig(0);

    public AstronomyDao2(DBDataManager database) {
        this.__db = database;
        // Field initializers run before this body, so dateConverter is already set when the
        // adapter receives this.
        this.__insertionAdapterOfUpdateRecord = new AstronomyExpendInsertion(this, database);
        new AtomicBoolean(false);
    }
}
