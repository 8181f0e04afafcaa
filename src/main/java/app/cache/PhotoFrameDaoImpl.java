package app.cache;

import android.database.Cursor;

import java.util.ArrayList;

import app.bundle.ViewUtils;
import app.config.AppConfig;
import app.model.WidgetStyle;

/**
 * Maps WidgetStyle to mw_photo_frame_db: name is photo_frame_name, backgroundImage is
 * bg_image_preview, backgroundPreview is bg_image_mid_preview, backgroundThumb is
 * photo_frame_preview_image, extra is photo_frame_zip_url, and selected is vip_frame.
 */
public final class PhotoFrameDaoImpl implements PhotoFrameDao {
  public final r1.h_2 __db;

  public final r1.b_2 __insertionAdapterOfWidgetStyle;

  public final AppConfig __booleanConverter = new AppConfig();

  public PhotoFrameDaoImpl(final r1.h_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfWidgetStyle = new r1.b_2(__db) {
      @Override
      public final void d(final w1.e_2 statement, final Object object) {
        final WidgetStyle entity = (WidgetStyle) object;
        if (entity.name == null) {
          statement.d(1);
        } else {
          statement.e(1, entity.name);
        }
        if (entity.backgroundImage == null) {
          statement.d(2);
        } else {
          statement.e(2, entity.backgroundImage);
        }
        if (entity.backgroundPreview == null) {
          statement.d(3);
        } else {
          statement.e(3, entity.backgroundPreview);
        }
        if (entity.backgroundThumb == null) {
          statement.d(4);
        } else {
          statement.e(4, entity.backgroundThumb);
        }
        if (entity.extra == null) {
          statement.d(5);
        } else {
          statement.e(5, entity.extra);
        }
        // selected is stored as 1 or 0.
        final int _tmp = entity.selected ? 1 : 0;
        statement.c(6, _tmp);
      }

      @Override
      public final String b() {
        // OR REPLACE overwrites a row that conflicts on a unique key instead of failing.
        return "INSERT OR REPLACE INTO `mw_photo_frame_db` (`photo_frame_name`,`bg_image_preview`,`bg_image_mid_preview`,`photo_frame_preview_image`,`photo_frame_zip_url`,`vip_frame`) VALUES (?,?,?,?,?,?)";
      }
    };
  }

  /**
   * Returns one entry per matching row, in no guaranteed order. Duplicate names in the input do
   * not duplicate rows.
   */
  public final ArrayList<WidgetStyle> findByNames(ArrayList<String> names) {
    final StringBuilder _stringBuilder = ViewUtils.newBuilder("SELECT * FROM mw_photo_frame_db WHERE photo_frame_name in (");
    final int _inputSize = names.size();
    // One placeholder per name, so three names give three placeholders and argument slots 1 to 3.
    // An empty list gives "in ()", which SQLite accepts and which matches nothing.
    AppConfig.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final r1.j_2 _statement = r1.j_2.c(_argCount, _sql);
    int _argIndex = 1;
    // Arguments are numbered from 1 in list order, so each name lines up with its placeholder.
    for (String _item : names) {
      if (_item == null) {
        _statement.e(_argIndex);
      } else {
        _statement.f(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.b();
    final Cursor _cursor = t1.b_2.b(__db, _statement, false);
    try {
      final int _cursorIndexOfName = ni.f0_2.x(_cursor, "photo_frame_name");
      final int _cursorIndexOfBackgroundImage = ni.f0_2.x(_cursor, "bg_image_preview");
      final int _cursorIndexOfBackgroundPreview = ni.f0_2.x(_cursor, "bg_image_mid_preview");
      final int _cursorIndexOfBackgroundThumb = ni.f0_2.x(_cursor, "photo_frame_preview_image");
      final int _cursorIndexOfExtra = ni.f0_2.x(_cursor, "photo_frame_zip_url");
      final int _cursorIndexOfSelected = ni.f0_2.x(_cursor, "vip_frame");
      final ArrayList<WidgetStyle> _result = new ArrayList<WidgetStyle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WidgetStyle _item_1;
        _item_1 = new WidgetStyle();
        _item_1.name = _cursor.getString(_cursorIndexOfName);
        _item_1.backgroundImage = _cursor.getString(_cursorIndexOfBackgroundImage);
        _item_1.backgroundPreview = _cursor.getString(_cursorIndexOfBackgroundPreview);
        _item_1.backgroundThumb = _cursor.getString(_cursorIndexOfBackgroundThumb);
        _item_1.extra = _cursor.getString(_cursorIndexOfExtra);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        // Any nonzero vip_frame reads back as selected.
        _item_1.selected = _tmp != 0;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closing in finally releases the cursor and the statement even when reading a column
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first matching row, or null when no frame has this name.
   */
  public final WidgetStyle findByName(String name) {
    final String _sql = "SELECT `mw_photo_frame_db`.`photo_frame_name` AS `photo_frame_name`, `mw_photo_frame_db`.`bg_image_preview` AS `bg_image_preview`, `mw_photo_frame_db`.`bg_image_mid_preview` AS `bg_image_mid_preview`, `mw_photo_frame_db`.`photo_frame_preview_image` AS `photo_frame_preview_image`, `mw_photo_frame_db`.`photo_frame_zip_url` AS `photo_frame_zip_url`, `mw_photo_frame_db`.`vip_frame` AS `vip_frame` FROM mw_photo_frame_db WHERE photo_frame_name=?";
    final r1.j_2 _statement = r1.j_2.c(1, _sql);
    int _argIndex = 1;
    _statement.f(_argIndex, name);
    __db.b();
    final Cursor _cursor = t1.b_2.b(__db, _statement, false);
    try {
      final int _cursorIndexOfName = ni.f0_2.x(_cursor, "photo_frame_name");
      final int _cursorIndexOfBackgroundImage = ni.f0_2.x(_cursor, "bg_image_preview");
      final int _cursorIndexOfBackgroundPreview = ni.f0_2.x(_cursor, "bg_image_mid_preview");
      final int _cursorIndexOfBackgroundThumb = ni.f0_2.x(_cursor, "photo_frame_preview_image");
      final int _cursorIndexOfExtra = ni.f0_2.x(_cursor, "photo_frame_zip_url");
      final int _cursorIndexOfSelected = ni.f0_2.x(_cursor, "vip_frame");
      final WidgetStyle _result;
      if (_cursor.moveToFirst()) {
        _result = new WidgetStyle();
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
}
