/*
 * Insert adapter that writes one WidgetState as a full row of mw_widget_template, replacing any
 * row it clashes with. bind converts each field to a column value, either with the converters
 * TemplateDao holds or with static helpers, and binds null strings as SQL NULL. It replaces a null
 * bgColor, category or timeUnit with a default, so those three columns never hold NULL.
 * TemplateDao.readTemplate reads the same columns back.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import config.AppConfig;
import app.json.MapJson;
import app.util.AppUtils;
import app.model.WidgetState;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.db.converttype.WidgetExtra;
import app.tasks.ActivityLauncher;
import gradient.GradientSpec;
import app.util2.StackTraceTrimmer;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class TemplateInsertion extends EntityInsertionAdapter {
    /**
     * Source of the converter instances used in bind; set once in the constructor.
     */
    public final TemplateDao templateDao;

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        // Positions 1 to 24 follow the column list in createQuery(). Several fields land in columns of
        // another name: content goes to bg_image, key to content_text, category to font_color, and
        // photoPath to photo_frame_zip_url. Any added field must be inserted at the same position
        // on both sides.
        WidgetState widgetState = (WidgetState) obj;
        supportSQLiteStatement.bindLong(1, widgetState.widgetId);
        AppUtils appUtils = this.templateDao.dateConverter;
        WidgetType widgetType = widgetState.widgetType;
        appUtils.getClass();
        // widget_type holds the text from AppUtils.nameOrEmpty; a null result is still bound as
        // SQL NULL.
        String nameOrEmpty = AppUtils.nameOrEmpty(widgetType);
        if (nameOrEmpty == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, nameOrEmpty);
        }
        StackTraceTrimmer stackTraceTrimmer = this.templateDao.extraConverter;
        WidgetStyle widgetStyle = widgetState.template;
        stackTraceTrimmer.getClass();
        // style holds the int from StackTraceTrimmer.toValue, which is read back by
        // StackTraceTrimmer.fromValue.
        supportSQLiteStatement.bindLong(3, (long) StackTraceTrimmer.toValue(widgetStyle));
        if (widgetState.content == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, widgetState.content);
        }
        ActivityLauncher activityLauncher = this.templateDao.enumConverter;
        GradientSpec gradientSpec = widgetState.bgColor;
        activityLauncher.getClass();
        // A null bgColor is stored as GradientSpec.WHITE's type, so the bg_color column never
        // holds NULL.
        if (gradientSpec == null) {
            gradientSpec = GradientSpec.WHITE;
        }
        supportSQLiteStatement.bindLong(5, gradientSpec.type);
        if (widgetState.key == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, widgetState.key);
        }
        ActivityLauncher activityLauncher2 = this.templateDao.enumConverter2;
        WidgetExtra widgetExtra = widgetState.extra;
        activityLauncher2.getClass();
        // extra is stored as the text from ActivityLauncher.serialize, or as SQL NULL when that
        // returns null; readTemplate parses it with ActivityLauncher.parseExtra.
        String serialize = ActivityLauncher.serialize(widgetExtra);
        if (serialize == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, serialize);
        }
        // category uses the same WHITE default as bgColor and lands in font_color.
        GradientSpec gradientSpec2 = widgetState.category;
        if (gradientSpec2 == null) {
            gradientSpec2 = GradientSpec.WHITE;
        }
        supportSQLiteStatement.bindLong(8, gradientSpec2.type);
        if (widgetState.fontName == null) {
            supportSQLiteStatement.bindNull(9);
        } else {
            supportSQLiteStatement.bindString(9, widgetState.fontName);
        }
        // countDown and vip are stored as 1 or 0.
        supportSQLiteStatement.bindLong(10, widgetState.countDown ? 1 : 0);
        Date date = widgetState.countTime;
        AppConfig appConfig = this.templateDao.timeConverter;
        appConfig.getClass();
        // count_time, create_time and update_time are stored as the longs from AppConfig.toMillis
        // and read back with AppConfig.toDate.
        supportSQLiteStatement.bindLong(11, AppConfig.toMillis(date));
        supportSQLiteStatement.bindLong(12, widgetState.vip ? 1 : 0);
        // weight is widened from int; the read side takes it back with getInt.
        supportSQLiteStatement.bindLong(13, (long) widgetState.weight);
        supportSQLiteStatement.bindLong(14, AppConfig.toMillis(widgetState.createTime));
        supportSQLiteStatement.bindLong(15, AppConfig.toMillis(widgetState.updateTime));
        TimeUnit timeUnit = widgetState.timeUnit;
        AppUtils appUtils2 = this.templateDao.stringConverter;
        appUtils2.getClass();
        if (timeUnit == null) {
            timeUnit = TimeUnit.DAYS;
        }
        // time_unit stores the enum ordinal, which follows TimeUnit's declaration order: a null
        // unit becomes DAYS and is stored as 6, while HOURS would be stored as 5.
        supportSQLiteStatement.bindLong(16, timeUnit.ordinal());
        // The six preview and path strings at positions 17 to 22 are each bound as SQL NULL when
        // null, rather than being passed to bindString.
        if (widgetState.bgImagePreview == null) {
            supportSQLiteStatement.bindNull(17);
        } else {
            supportSQLiteStatement.bindString(17, widgetState.bgImagePreview);
        }
        if (widgetState.bgImageMidPreview == null) {
            supportSQLiteStatement.bindNull(18);
        } else {
            supportSQLiteStatement.bindString(18, widgetState.bgImageMidPreview);
        }
        if (widgetState.bgImagePreviewEn == null) {
            supportSQLiteStatement.bindNull(19);
        } else {
            supportSQLiteStatement.bindString(19, widgetState.bgImagePreviewEn);
        }
        if (widgetState.bgImageMidPreviewEn == null) {
            supportSQLiteStatement.bindNull(20);
        } else {
            supportSQLiteStatement.bindString(20, widgetState.bgImageMidPreviewEn);
        }
        if (widgetState.photoFramePreviewImage == null) {
            supportSQLiteStatement.bindNull(21);
        } else {
            supportSQLiteStatement.bindString(21, widgetState.photoFramePreviewImage);
        }
        if (widgetState.photoPath == null) {
            supportSQLiteStatement.bindNull(22);
        } else {
            supportSQLiteStatement.bindString(22, widgetState.photoPath);
        }
        // frameIndexes is stored as the JSON text from MapJson.toJson, or as SQL NULL if that
        // returns null; readTemplate parses it with MapJson.parseMap.
        String gifFramesJson = MapJson.toJson(widgetState.frameIndexes);
        if (gifFramesJson == null) {
            supportSQLiteStatement.bindNull(23);
        } else {
            supportSQLiteStatement.bindString(23, gifFramesJson);
        }
        supportSQLiteStatement.bindLong(24, widgetState.styleVersion);
    }

    public TemplateInsertion(TemplateDao templateDao2, DBDataManager dBDataManager) {
        super(dBDataManager);
        this.templateDao = templateDao2;
    }

    @Override
    public final String createQuery() {
        // Twenty-four columns and twenty-four placeholders; with OR REPLACE, a state whose id
        // clashes with a stored row replaces the whole row, so every column must be bound each
        // time.
        return "INSERT OR REPLACE INTO `mw_widget_template` (`id`,`widget_type`,`style`,`bg_image`,`bg_color`,`content_text`,`content_extra`,`font_color`,`font`,`countdown`,`count_time`,`vip_widget`,`weight`,`create_time`,`update_time`,`time_unit`,`bg_image_preview`,`bg_image_mid_preview`,`bg_image_preview_en`,`bg_image_mid_preview_en`,`photo_frame_preview_image`,`photo_frame_zip_url`,`gif_frames`,`style_version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
