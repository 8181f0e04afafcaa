/*
 * Insert adapter that writes one ModifiedRecord into mw_widget_daily_word_expend, replacing a
 * clashing row, using the converter held by the WidgetDatabase it was built with.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.util.AppUtils;
import app.model.ModifiedRecord;
import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.Date;

public final class MimeTecExpendInsertion extends EntityInsertionAdapter {
    public final WidgetDatabase dao;

    /**
     * Binds modifiedTime to word_id, and binds modifiedDate, converted by AppUtils.toNoonMillis,
     * to word_showed_day; an argument of another type throws ClassCastException.
     */
    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        ModifiedRecord modifiedRecord = (ModifiedRecord) obj;
        supportSQLiteStatement.bindLong(1, modifiedRecord.modifiedTime);
        AppUtils appUtils = this.dao.__widgetTypeConverter;
        Date modifiedDate = modifiedRecord.modifiedDate;
        appUtils.getClass();
        supportSQLiteStatement.bindLong(2, AppUtils.toNoonMillis(modifiedDate));
    }

    public MimeTecExpendInsertion(WidgetDatabase widgetDatabase, DBDataManager dBDataManager) {
        super(dBDataManager);
        this.dao = widgetDatabase;
    }

    @Override
    public final String createQuery() {
        // As with the other OR REPLACE inserts, a row clashing on a key or unique column is
        // replaced rather than rejected.
        return "INSERT OR REPLACE INTO `mw_widget_daily_word_expend` (`word_id`,`word_showed_day`) VALUES (?,?)";
    }
}
