/*
 * Insert adapter that writes one UpdateRecord as a row of mw_widget_astronomy_expend, replacing
 * any row it clashes with.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.util.AppUtils;
import app.model.UpdateRecord;
import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.Date;

public final class AstronomyExpendInsertion extends EntityInsertionAdapter {
    public final AstronomyDao2 astronomyDao;

    /**
     * Binds updateTime to astronomy_id, and binds updateDate, passed through
     * AppUtils.toNoonMillis, to astronomy_showed_day; an argument that is not an UpdateRecord
     * throws ClassCastException.
     */
    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        UpdateRecord updateRecord = (UpdateRecord) obj;
        supportSQLiteStatement.bindLong(1, updateRecord.updateTime);
        AppUtils appUtils = this.astronomyDao.dateConverter;
        Date updateDate = updateRecord.updateDate;
        appUtils.getClass();
        supportSQLiteStatement.bindLong(2, AppUtils.toNoonMillis(updateDate));
    }

    public AstronomyExpendInsertion(AstronomyDao2 astronomyDao2, DBDataManager dBDataManager) {
        super(dBDataManager);
        this.astronomyDao = astronomyDao2;
    }

    @Override
    public final String createQuery() {
        // With INSERT OR REPLACE, a row that would break a key or unique constraint is removed and
        // this one is stored, instead of the insert failing.
        return "INSERT OR REPLACE INTO `mw_widget_astronomy_expend` (`astronomy_id`,`astronomy_showed_day`) VALUES (?,?)";
    }
}
