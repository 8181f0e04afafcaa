package app.cache;

import app.util.AppUtils;
import app.model.UpdateRecord;
import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.Date;

/**
 * Writes one UpdateRecord into mw_widget_astronomy_expend. INSERT OR REPLACE overwrites a row that
 * hits the same key instead of failing.
 */
public final class AstronomyExpendInsertion extends r1.b_2 {
    public final AstronomyDao2 astronomyDao;

    @Override
    public final void d(w1.e_2 supportSQLiteStatement, Object obj) {
        UpdateRecord updateRecord = (UpdateRecord) obj;
        supportSQLiteStatement.c(1, updateRecord.updateTime);
        AppUtils appUtils = this.astronomyDao.dateConverter;
        Date updateDate = updateRecord.updateDate;
        appUtils.getClass();
        // The shown-day column holds updateDate as converted by AppUtils.toNoonMillis. Readers
        // comparing days must use that same conversion.
        supportSQLiteStatement.c(2, AppUtils.toNoonMillis(updateDate));
    }

    public AstronomyExpendInsertion(AstronomyDao2 astronomyDao2, DBDataManager dBDataManager) {
        super(dBDataManager);
        this.astronomyDao = astronomyDao2;
    }

    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `mw_widget_astronomy_expend` (`astronomy_id`,`astronomy_showed_day`) VALUES (?,?)";
    }
}
