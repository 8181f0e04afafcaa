package app.cache;

import app.util.AppUtils;
import app.model.ModifiedRecord;
import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.Date;

/**
 * Writes ModifiedRecord rows into mw_widget_daily_word_expend. modifiedTime goes to word_id and
 * the day goes through AppUtils.toNoonMillis, and an existing row with the same key is replaced.
 */
public final class MimeTecExpendInsertion extends r1.b_2 {
    public final WidgetDatabase dao;

    @Override
    public final void d(w1.e_2 supportSQLiteStatement, Object obj) {
        ModifiedRecord modifiedRecord = (ModifiedRecord) obj;
        supportSQLiteStatement.c(1, modifiedRecord.modifiedTime);
        AppUtils appUtils = this.dao.typeConverter;
        Date modifiedDate = modifiedRecord.modifiedDate;
        appUtils.getClass();
        supportSQLiteStatement.c(2, AppUtils.toNoonMillis(modifiedDate));
    }

    public MimeTecExpendInsertion(WidgetDatabase widgetDatabase, DBDataManager dBDataManager) {
        super(dBDataManager);
        this.dao = widgetDatabase;
    }

    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `mw_widget_daily_word_expend` (`word_id`,`word_showed_day`) VALUES (?,?)";
    }
}
