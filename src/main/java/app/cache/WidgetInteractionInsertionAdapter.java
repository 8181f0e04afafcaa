/*
 * Writes a WidgetMeta as one mw_widget_interaction row with INSERT OR REPLACE, so a row clashing
 * on a key is replaced rather than rejected. label, note and ratio fill the uid, name and location
 * text columns. Four integer fields fill steps through not_upload_likes, and the two dates fill
 * the two time columns. The adapter keeps the DAO passed to it, but bind reads only the entity.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telnerex.magicwidgets.db.DBDataManager;

import config.AppConfig;
import app.model.WidgetMeta;

public final class WidgetInteractionInsertionAdapter extends EntityInsertionAdapter {
  public final WidgetInteractionDao2 dao;

  public WidgetInteractionInsertionAdapter(final WidgetInteractionDao2 dao,
      final DBDataManager __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `mw_widget_interaction` (`uid`,`name`,`location`,`steps`,`send_likes`,`received_likes`,`not_upload_likes`,`send_like_update_time`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement, final Object object) {
    final WidgetMeta entity = (WidgetMeta) object;
    if (entity.label == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.label);
    }
    if (entity.note == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.note);
    }
    // ratio is stored as text. For example, 1.5 becomes "1.5". String.valueOf on a double never
    // returns null, so location is always bound as a string.
    final double _tmp = entity.ratio;
    final String _tmp_1 = String.valueOf(_tmp);
    if (_tmp_1 == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, _tmp_1);
    }
    // rowCount, columnCount, spacing and flags go to steps, send_likes, received_likes and
    // not_upload_likes in that order.
    statement.bindLong(4, entity.rowCount);
    statement.bindLong(5, entity.columnCount);
    statement.bindLong(6, entity.spacing);
    statement.bindLong(7, entity.flags);
    // Both dates pass through AppConfig.dateToLong: startDate to send_like_update_time and endDate
    // to update_time.
    statement.bindLong(8, AppConfig.dateToLong(entity.startDate));
    statement.bindLong(9, AppConfig.dateToLong(entity.endDate));
  }
}
