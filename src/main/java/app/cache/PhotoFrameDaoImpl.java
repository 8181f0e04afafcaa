/*
 * Stores and looks up BackgroundStyle rows in mw_photo_frame_db through Room. The constructor
 * builds a single insertion adapter, which insertAll runs inside one transaction. findByNames
 * builds an IN query with one placeholder per name, and findByName runs a fixed query for a single
 * name. Both read the same six columns into fresh BackgroundStyle objects and always close the
 * cursor and release the statement in finally. Each read and the insert first assert that no
 * suspending transaction is active on the calling thread.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;

import app.bundle.ViewUtils;
import config.AppConfig;
import app.model.BackgroundStyle;

/**
 * Maps BackgroundStyle to mw_photo_frame_db: name is photo_frame_name, backgroundImage is
 * bg_image_preview, backgroundPreview is bg_image_mid_preview, backgroundThumb is
 * photo_frame_preview_image, extra is photo_frame_zip_url, and selected is vip_frame.
 */
public final class PhotoFrameDaoImpl implements PhotoFrameDao {
  public final RoomDatabase __db;

  /**
   * Built once in the constructor. Its SQL is INSERT OR REPLACE, so an incoming frame that clashes
   * with a stored row's key replaces that row instead of failing.
   */
  public final EntityInsertionAdapter __insertionAdapterOfWidgetStyle;

  public final AppConfig __booleanConverter = new AppConfig();

  public PhotoFrameDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter binds the six BackgroundStyle fields in the same order as the columns
    // listed in createQuery. A null string field is bound as NULL, not as "".
    this.__insertionAdapterOfWidgetStyle = new EntityInsertionAdapter(__db) {
      @Override
      public final void bind(final SupportSQLiteStatement statement, final Object object) {
        final BackgroundStyle entity = (BackgroundStyle) object;
        if (entity.name == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.name);
        }
        if (entity.backgroundImage == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.backgroundImage);
        }
        if (entity.backgroundPreview == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.backgroundPreview);
        }
        if (entity.backgroundThumb == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.backgroundThumb);
        }
        if (entity.extra == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.extra);
        }
        // selected is written as 1 or 0. Both finders turn any nonzero vip_frame back into true,
        // so a stored 2 would also read as true.
        final int _tmp = entity.selected ? 1 : 0;
        statement.bindLong(6, _tmp);
      }

      @Override
      public final String createQuery() {
        return "INSERT OR REPLACE INTO `mw_photo_frame_db` (`photo_frame_name`,`bg_image_preview`,`bg_image_mid_preview`,`photo_frame_preview_image`,`photo_frame_zip_url`,`vip_frame`) VALUES (?,?,?,?,?,?)";
      }
    };
  }

  /**
   * Returns every frame whose photo_frame_name equals one of names. For example, ["a","b"] gives
   * "... in (?,?)" with "a" bound at 1 and "b" at 2. No ORDER BY is given, so rows come in
   * SQLite's order, not the order of names. A name listed twice adds a second placeholder but does
   * not duplicate the matching row.
   */
  public final ArrayList<BackgroundStyle> findByNames(ArrayList<String> names) {
    final StringBuilder _stringBuilder = ViewUtils.newBuilder("SELECT * FROM mw_photo_frame_db WHERE photo_frame_name in (");
    final int _inputSize = names.size();
    // The placeholder count must equal _inputSize, because acquire reserves exactly _argCount
    // slots and the loop below binds one slot per list element.
    AppConfig.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : names) {
      // A null name is bound as NULL, and a NULL inside IN never equals a stored name, so it
      // matches no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor into memory first, so rows are read straight from
    // the query while the finally block holds it open.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // getColumnIndexOrThrow throws if a column is missing, so a renamed column fails here
      // instead of silently filling fields with wrong data.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_frame_name");
      final int _cursorIndexOfBackgroundImage = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_image_preview");
      final int _cursorIndexOfBackgroundPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_image_mid_preview");
      final int _cursorIndexOfBackgroundThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_frame_preview_image");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_frame_zip_url");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "vip_frame");
      final ArrayList<BackgroundStyle> _result = new ArrayList<BackgroundStyle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BackgroundStyle _item_1;
        _item_1 = new BackgroundStyle();
        _item_1.name = _cursor.getString(_cursorIndexOfName);
        _item_1.backgroundImage = _cursor.getString(_cursorIndexOfBackgroundImage);
        _item_1.backgroundPreview = _cursor.getString(_cursorIndexOfBackgroundPreview);
        _item_1.backgroundThumb = _cursor.getString(_cursorIndexOfBackgroundThumb);
        _item_1.extra = _cursor.getString(_cursorIndexOfExtra);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _item_1.selected = _tmp != 0;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a frame for the given name, or null when no row matches. Only the first row of the
   * cursor is read, so if several rows shared a name, the others are ignored.
   */
  public final BackgroundStyle findByName(String name) {
    final String _sql = "SELECT `mw_photo_frame_db`.`photo_frame_name` AS `photo_frame_name`, `mw_photo_frame_db`.`bg_image_preview` AS `bg_image_preview`, `mw_photo_frame_db`.`bg_image_mid_preview` AS `bg_image_mid_preview`, `mw_photo_frame_db`.`photo_frame_preview_image` AS `photo_frame_preview_image`, `mw_photo_frame_db`.`photo_frame_zip_url` AS `photo_frame_zip_url`, `mw_photo_frame_db`.`vip_frame` AS `vip_frame` FROM mw_photo_frame_db WHERE photo_frame_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, name);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_frame_name");
      final int _cursorIndexOfBackgroundImage = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_image_preview");
      final int _cursorIndexOfBackgroundPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_image_mid_preview");
      final int _cursorIndexOfBackgroundThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_frame_preview_image");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_frame_zip_url");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "vip_frame");
      final BackgroundStyle _result;
      // moveToFirst returns false on an empty result, which is what makes the method return null
      // instead of an empty object.
      if (_cursor.moveToFirst()) {
        _result = new BackgroundStyle();
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.backgroundImage = _cursor.getString(_cursorIndexOfBackgroundImage);
        _result.backgroundPreview = _cursor.getString(_cursorIndexOfBackgroundPreview);
        _result.backgroundThumb = _cursor.getString(_cursorIndexOfBackgroundThumb);
        _result.extra = _cursor.getString(_cursorIndexOfExtra);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _result.selected = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes all frames in one transaction. If insert throws, setTransactionSuccessful is skipped
   * and endTransaction rolls back every row written so far, so the list is stored whole or not at
   * all. An empty list commits with nothing written.
   */
  public final void insertAll(final java.util.List<BackgroundStyle> frames) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWidgetStyle.insert(frames);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
