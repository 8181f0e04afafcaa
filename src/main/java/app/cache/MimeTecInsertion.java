/*
 * Insert adapter that stores one WidgetMimeTec as a row of mw_widget_daily_word, replacing a
 * clashing row; it reads its converters through the MimeTecDao passed in.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import config.AppConfig;
import app.model.WidgetMimeTec;
import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.Date;

public final class MimeTecInsertion extends EntityInsertionAdapter {
    public final MimeTecDao dao;

    /**
     * Positions 1 to 7 follow the column list in createQuery(), and the fields land in columns of
     * other names: title in word_en, content in word_cn, author in bg_url, source in font,
     * favorite in favored, date in favored_time.
     */
    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        WidgetMimeTec widgetMimeTec = (WidgetMimeTec) obj;
        supportSQLiteStatement.bindLong(1, widgetMimeTec.id);
        String str = widgetMimeTec.title;
        // Each of the four string fields is bound as SQL NULL when it is null, rather than being
        // passed to bindString.
        if (str == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, str);
        }
        String str2 = widgetMimeTec.content;
        if (str2 == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, str2);
        }
        String str3 = widgetMimeTec.author;
        if (str3 == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, str3);
        }
        String str4 = widgetMimeTec.source;
        if (str4 == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, str4);
        }
        boolean z = widgetMimeTec.favorite;
        AppConfig appConfig = this.dao.boolConverter;
        appConfig.getClass();
        // favorite is stored as 1 or 0; DeleteUnfavoredWordsQuery removes the rows holding 0.
        supportSQLiteStatement.bindLong(6, z ? 1 : 0);
        Date date = widgetMimeTec.date;
        this.dao.dateConverter.getClass();
        // favored_time holds the long from the static AppConfig.toMillis.
        supportSQLiteStatement.bindLong(7, AppConfig.toMillis(date));
    }

    public MimeTecInsertion(MimeTecDao mimeTecDao, DBDataManager dBDataManager) {
        super(dBDataManager);
        this.dao = mimeTecDao;
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `mw_widget_daily_word` (`id`,`word_en`,`word_cn`,`bg_url`,`font`,`favored`,`favored_time`) VALUES (?,?,?,?,?,?,?)";
    }
}
