/*
 * Writes a WidgetRecord as one row of mw_magic_coins_record through Room's insertion adapter.
 * createQuery supplies the SQL, and bind fills its eight placeholders in column order. Because the
 * SQL is INSERT OR ABORT, a row that clashes with a key or constraint aborts the statement with an
 * error instead of replacing the stored row. The adapter keeps a reference to the DAO that built
 * it, but bind reads nothing from it.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnerex.magicwidgets.db.DBDataManager;

import config.AppConfig;
import app.model.WidgetRecord;
import app.tasks.ActivityLauncher;

public final class DaldaLixRecordInsertionAdapter extends EntityInsertionAdapter {
  public final DaldaLixDaoImpl dao;

  public DaldaLixRecordInsertionAdapter(final DaldaLixDaoImpl dao,
      final DBDataManager __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public final String createQuery() {
    return "INSERT OR ABORT INTO `mw_magic_coins_record` (`id`,`coins_count`,`coins_desc`,`coins_type`,`preset_id`,`consume_content`,`create_day`,`create_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object object) {
    final WidgetRecord entity = (WidgetRecord) object;
    // timestamp fills the id column; nullif turns a bound 0 into NULL, so a record with timestamp
    // 0 is written without an explicit id.
    statement.bindLong(1, entity.timestamp);
    statement.bindLong(2, entity.count);
    if (entity.text == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.text);
    }
    // The type is stored as the text ActivityLauncher.actionToString returns for it, so the column
    // holds that string form rather than the value itself.
    statement.bindString(4, ActivityLauncher.actionToString(entity.type));
    statement.bindLong(5, entity.sourceId);
    final Object _data = entity.data;
    final String _tmp_1;
    // A null data object is written as "" rather than NULL, so consumers reading consume_content
    // see an empty string for records that had no data.
    if (_data == null) {
      _tmp_1 = "";
    } else {
      _tmp_1 = _data.toString();
    }
    if (_tmp_1 == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, _tmp_1);
    }
    if (entity.dateString == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, entity.dateString);
    }
    // create_date comes from getCreateDate() converted through AppConfig.dateToLong, while
    // create_day takes dateString as given.
    statement.bindLong(8, AppConfig.dateToLong(entity.getCreateDate()));
  }
}
