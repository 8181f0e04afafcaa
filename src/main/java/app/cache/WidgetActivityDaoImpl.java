/*
 * Reads mw_widget_activity rows into TimeRange objects, either for one content_id or for a list of
 * them. Both queries pair columns with fields the same way: id to startTime, activity_id to
 * endTime, type to repeatCount and content_id to interval. Each method acquires a pooled
 * statement, binds its arguments, asserts that no suspending transaction is active, and closes the
 * cursor and releases the statement in finally. An insertion adapter for the same table is built
 * from the same database in the constructor.
 */
package app.cache;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.ArrayList;
import java.util.List;

import app.bundle.ViewUtils;
import config.AppConfig;
import app.model.TimeRange;

public final class WidgetActivityDaoImpl implements WidgetActivityDao {
  public final RoomDatabase __db;

  public final WidgetActivityInsertionAdapter __insertionAdapterOfTimeRange;

  public WidgetActivityDaoImpl(final DBDataManager __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimeRange = new WidgetActivityInsertionAdapter(__db);
  }

  /**
   * Returns every row whose content_id equals contentId, in SQLite's order, and an empty list when
   * none match.
   */
  public final ArrayList<TimeRange> findByContentId(final long contentId) {
    final String _sql = "SELECT `mw_widget_activity`.`id` AS `id`, `mw_widget_activity`.`activity_id` AS `activity_id`, `mw_widget_activity`.`type` AS `type`, `mw_widget_activity`.`content_id` AS `content_id` FROM mw_widget_activity WHERE content_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // This pairing must agree with the bind order in WidgetActivityInsertionAdapter. If either
      // side changes alone, a TimeRange written and read back comes out with its values in the
      // wrong fields.
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_id");
      final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final ArrayList<TimeRange> _result = new ArrayList<TimeRange>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TimeRange _item;
        _item = new TimeRange();
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        // repeatCount is written with bindLong but read back with getInt, so it only survives a
        // round trip while it fits in an int.
        _item.repeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
        _item.interval = _cursor.getLong(_cursorIndexOfInterval);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows whose content_id is any of the given ids. For example, [5, 9] builds "... in
   * (?,?)" and binds 5 at 1 and 9 at 2. A null element is bound as NULL and matches nothing. A
   * duplicate id adds a placeholder but does not repeat the matching rows.
   */
  public final ArrayList<TimeRange> findByContentIds(List<Long> contentId) {
    final StringBuilder _stringBuilder = ViewUtils.newBuilder("SELECT * FROM mw_widget_activity WHERE content_id in (");
    final int _inputSize = contentId.size();
    AppConfig.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : contentId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly rather than copied; the finally block below closes it and
    // returns the statement to Room's pool even if mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_id");
      final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final ArrayList<TimeRange> _result = new ArrayList<TimeRange>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TimeRange _item_1;
        _item_1 = new TimeRange();
        _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item_1.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item_1.repeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
        _item_1.interval = _cursor.getLong(_cursorIndexOfInterval);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
