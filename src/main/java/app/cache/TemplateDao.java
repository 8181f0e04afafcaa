/*
 * Room data access object for mw_widget_template: it owns the insert statement, the delete-by-type
 * statement and the converter instances that TemplateInsertion reads, and readTemplate maps one
 * cursor row back into a WidgetState. The writer and the reader must agree on the 24 columns and
 * their encodings, so a column change touches both files.
 */
package app.cache;

import androidx.room.RoomDatabase;

import config.AppConfig;
import app.json.MapJson;
import app.util.AppUtils;
import com.telnerex.magicwidgets.db.DBDataManager;
import app.tasks.ActivityLauncher;
import app.util2.StackTraceTrimmer;

import android.database.Cursor;

import app.model.WidgetState;
import app.util.ListUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TemplateDao implements WidgetTemplateDao {
    public final RoomDatabase __db;
    public final DeleteTemplatesByType __preparedStmtOfDeleteByType;
    public final TemplateInsertion __preparedStmtOfInsert;

    /**
     * dateConverter through stringConverter are read by TemplateInsertion through its templateDao
     * reference while binding; readTemplate calls the static methods of these classes instead.
     */
    public final AppUtils dateConverter = new AppUtils();

    public final StackTraceTrimmer extraConverter = new StackTraceTrimmer(8);

    public final ActivityLauncher enumConverter = new ActivityLauncher();

    public final ActivityLauncher enumConverter2 = new ActivityLauncher();

    public final AppConfig timeConverter = new AppConfig(0);

    public final AppUtils stringConverter = new AppUtils();

    public final MapJson mapConverter = new MapJson();

    public TemplateDao(DBDataManager database) {
        this.__db = database;
        // The insertion adapter receives this before the constructor ends; the converter fields
        // are already set because field initializers run before this body.
        this.__preparedStmtOfInsert = new TemplateInsertion(this, database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteByType = new DeleteTemplatesByType(database);
    }

    /**
     * The template on the cursor's current row of mw_widget_template, read back the way
     * TemplateInsertion writes it (bg_image holds content, content_text key, font_color category,
     * photo_frame_zip_url photoPath).
     */
    public static WidgetState readTemplate(Cursor cursor) {
        // The cursor must already sit on a row; this method does not move it.
        WidgetState state = new WidgetState();
        state.widgetId = cursor.getLong(ListUtils.getColumnIndex(cursor, "id"));
        state.widgetType = AppUtils.valueOfOrNull(cursor.getString(ListUtils.getColumnIndex(cursor, "widget_type")));
        // style is read back through the setter, while TemplateInsertion reads the template field
        // directly.
        state.setTemplate(StackTraceTrimmer.fromValue(cursor.getInt(ListUtils.getColumnIndex(cursor, "style"))));
        state.content = cursor.getString(ListUtils.getColumnIndex(cursor, "bg_image"));
        // A null bgColor or category is written as GradientSpec.WHITE's type, so such a state
        // reads back from that stored type rather than as null.
        state.bgColor = ActivityLauncher.styleFromValue(cursor.getInt(ListUtils.getColumnIndex(cursor, "bg_color")));
        state.key = cursor.getString(ListUtils.getColumnIndex(cursor, "content_text"));
        state.extra = ActivityLauncher.parseExtra(cursor.getString(ListUtils.getColumnIndex(cursor, "content_extra")));
        state.category = ActivityLauncher.styleFromValue(cursor.getInt(ListUtils.getColumnIndex(cursor, "font_color")));
        state.fontName = cursor.getString(ListUtils.getColumnIndex(cursor, "font"));
        // countdown and vip_widget are stored as 1 or 0; any nonzero value reads as true.
        state.countDown = cursor.getInt(ListUtils.getColumnIndex(cursor, "countdown")) != 0;
        state.countTime = AppConfig.toDate(cursor.getLong(ListUtils.getColumnIndex(cursor, "count_time")));
        state.vip = cursor.getInt(ListUtils.getColumnIndex(cursor, "vip_widget")) != 0;
        state.weight = cursor.getInt(ListUtils.getColumnIndex(cursor, "weight"));
        state.createTime = AppConfig.toDate(cursor.getLong(ListUtils.getColumnIndex(cursor, "create_time")));
        state.updateTime = AppConfig.toDate(cursor.getLong(ListUtils.getColumnIndex(cursor, "update_time")));
        // A null timeUnit is written as TimeUnit.DAYS, ordinal 6, so it reads back from 6 rather
        // than as null.
        state.timeUnit = AppUtils.timeUnitOf(cursor.getInt(ListUtils.getColumnIndex(cursor, "time_unit")));
        state.bgImagePreview = cursor.getString(ListUtils.getColumnIndex(cursor, "bg_image_preview"));
        state.bgImageMidPreview = cursor.getString(ListUtils.getColumnIndex(cursor, "bg_image_mid_preview"));
        state.bgImagePreviewEn = cursor.getString(ListUtils.getColumnIndex(cursor, "bg_image_preview_en"));
        state.bgImageMidPreviewEn = cursor.getString(ListUtils.getColumnIndex(cursor, "bg_image_mid_preview_en"));
        state.photoFramePreviewImage = cursor.getString(ListUtils.getColumnIndex(cursor, "photo_frame_preview_image"));
        state.photoPath = cursor.getString(ListUtils.getColumnIndex(cursor, "photo_frame_zip_url"));
        state.frameIndexes = MapJson.parseMap(cursor.getString(ListUtils.getColumnIndex(cursor, "gif_frames")));
        state.styleVersion = cursor.getInt(ListUtils.getColumnIndex(cursor, "style_version"));
        return state;
    }
}
