package app.cache;

import a.AppConfig;
import app.model.WidgetMimeTec;
import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.Date;

public final class MimeTecInsertion extends r1.b_2 {
    public final MimeTecDao dao;

    @Override
    public final void d(w1.e_2 supportSQLiteStatement, Object obj) {
        // Positions follow the SQL: title goes to word_en, content to word_cn, author to bg_url,
        // source to font, favorite to favored, and date to favored_time. Reordering either side
        // misfiles values.
        WidgetMimeTec widgetMimeTec = (WidgetMimeTec) obj;
        supportSQLiteStatement.c(1, widgetMimeTec.id);
        String str = widgetMimeTec.title;
        if (str == null) {
            supportSQLiteStatement.d(2);
        } else {
            supportSQLiteStatement.e(2, str);
        }
        String str2 = widgetMimeTec.content;
        if (str2 == null) {
            supportSQLiteStatement.d(3);
        } else {
            supportSQLiteStatement.e(3, str2);
        }
        String str3 = widgetMimeTec.author;
        if (str3 == null) {
            supportSQLiteStatement.d(4);
        } else {
            supportSQLiteStatement.e(4, str3);
        }
        String str4 = widgetMimeTec.source;
        if (str4 == null) {
            supportSQLiteStatement.d(5);
        } else {
            supportSQLiteStatement.e(5, str4);
        }
        boolean z = widgetMimeTec.favorite;
        AppConfig appConfig = this.dao.boolConverter;
        appConfig.getClass();
        // favored is stored as 1 or 0. DeleteUnfavoredWordsQuery removes exactly the rows written
        // with 0 here.
        supportSQLiteStatement.c(6, z ? 1 : 0);
        Date date = widgetMimeTec.date;
        this.dao.dateConverter.getClass();
        supportSQLiteStatement.c(7, AppConfig.toMillis(date));
    }

    public MimeTecInsertion(MimeTecDao mimeTecDao, DBDataManager dBDataManager) {
        super(dBDataManager);
        this.dao = mimeTecDao;
    }

    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `mw_widget_daily_word` (`id`,`word_en`,`word_cn`,`bg_url`,`font`,`favored`,`favored_time`) VALUES (?,?,?,?,?,?,?)";
    }
}
