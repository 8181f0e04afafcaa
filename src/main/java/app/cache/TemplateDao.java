package app.cache;

import androidx.room.RoomDatabase;

import config.AppConfig;
import app.json.MapJson;
import app.util.AppUtils;
import com.telnerex.magicwidgets.db.DBDataManager;
import app.tasks.ActivityLauncher;
import app.util2.StackTraceTrimmer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The converters are field initializers, which run before the constructor body. TemplateInsertion
 * can therefore read them as soon as it is constructed.
 */
public final class TemplateDao implements WidgetTemplateDao {
    public final RoomDatabase __db;
    public final DeleteTemplatesByType __preparedStmtOfDeleteByType;
    public final TemplateInsertion __preparedStmtOfInsert;

    public final AppUtils dateConverter = new AppUtils();

    public final StackTraceTrimmer extraConverter = new StackTraceTrimmer(8);

    public final ActivityLauncher enumConverter = new ActivityLauncher();

    public final ActivityLauncher enumConverter2 = new ActivityLauncher();

    public final AppConfig timeConverter = new AppConfig(0);

    public final AppUtils stringConverter = new AppUtils();

    public final MapJson mapConverter = new MapJson();

    public TemplateDao(DBDataManager database) {
        this.__db = database;
        this.__preparedStmtOfInsert = new TemplateInsertion(this, database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteByType = new DeleteTemplatesByType(database);
    }
}
