/*
 * Holds the Room database for mw_magic_coins_record and builds, in its constructor, the record
 * insertion adapter, handing it this DAO and the database. It also creates one ActivityLauncher
 * and two AppConfig instances as fields.
 */
package app.cache;

import androidx.room.RoomDatabase;

import com.telnerex.magicwidgets.db.DBDataManager;

import config.AppConfig;
import app.tasks.ActivityLauncher;

public final class DaldaLixDaoImpl implements DaldaLixDao {
  public final RoomDatabase __db;

  public final DaldaLixRecordInsertionAdapter __insertionAdapterOfWidgetRecord;

  public final ActivityLauncher enumConverter = new ActivityLauncher();

  public final AppConfig dateConverter = new AppConfig(0);

  public final AppConfig timestampConverter = new AppConfig(0);

  public DaldaLixDaoImpl(final DBDataManager __db) {
    this.__db = __db;
    this.__insertionAdapterOfWidgetRecord = new DaldaLixRecordInsertionAdapter(this, __db);
  }
}
