/*
 * Reads and writes mw_widget_mood rows as Reminder objects. Columns map as id to timestamp,
 * category to slot and save_time to duration. The two finders run fixed queries, acquiring a
 * pooled statement, binding the times, reading every row and closing the cursor and statement in
 * finally. A NULL category is read as a null slot. insertReminder writes one Reminder through
 * WidgetMoodInsertionAdapter in its own transaction.
 */
package app.cache;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.ArrayList;

import app.model.Reminder;

public final class WidgetMoodDaoImpl implements AppDatabase {
  public final RoomDatabase __db;

  public final WidgetMoodInsertionAdapter __insertionAdapterOfReminder;

  public WidgetMoodDaoImpl(final DBDataManager __db) {
    this.__db = __db;
    this.__insertionAdapterOfReminder = new WidgetMoodInsertionAdapter(__db);
  }

  /**
   * Matches a half-open range: start is included and end is not. For example, start 100 and end
   * 200 return a row saved at 100 but not one at 200, so ranges [100,200) and [200,300) never
   * share a row. start >= end gives an empty list.
   */
  public final ArrayList<Reminder> findBetweenSaveTimes(long start, long end) {
    final String _sql = "SELECT `mw_widget_mood`.`id` AS `id`, `mw_widget_mood`.`category` AS `category`, `mw_widget_mood`.`save_time` AS `save_time` FROM mw_widget_mood WHERE save_time >=? and save_time<?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "save_time");
      final ArrayList<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Reminder _item;
        _item = new Reminder();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.timestamp = _tmpId;
        final Integer _tmpSlot;
        // The isNull check keeps a missing category as null; getInt alone would read NULL as 0,
        // making it indistinguishable from a stored 0.
        if (_cursor.isNull(_cursorIndexOfSlot)) {
          _tmpSlot = null;
        } else {
          _tmpSlot = _cursor.getInt(_cursorIndexOfSlot);
        }
        _item.slot = _tmpSlot;
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.duration = _tmpDuration;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Saves one mood; an id of 0 gets a new row, another id replaces that row. Returns the row id.
   */
  public final long insertReminder(Reminder reminder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls the write back.
      final long id = __insertionAdapterOfReminder.insertAndReturnId(reminder);
      __db.setTransactionSuccessful();
      return id;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row whose save_time equals saveTime exactly, mapped the same way as in
   * findBetweenSaveTimes, and an empty list when none match.
   */
  public final ArrayList<Reminder> findBySaveTime(long saveTime) {
    final String _sql = "SELECT `mw_widget_mood`.`id` AS `id`, `mw_widget_mood`.`category` AS `category`, `mw_widget_mood`.`save_time` AS `save_time` FROM mw_widget_mood WHERE save_time =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, saveTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "save_time");
      final ArrayList<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Reminder _item;
        _item = new Reminder();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.timestamp = _tmpId;
        final Integer _tmpSlot;
        if (_cursor.isNull(_cursorIndexOfSlot)) {
          _tmpSlot = null;
        } else {
          _tmpSlot = _cursor.getInt(_cursorIndexOfSlot);
        }
        _item.slot = _tmpSlot;
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.duration = _tmpDuration;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
