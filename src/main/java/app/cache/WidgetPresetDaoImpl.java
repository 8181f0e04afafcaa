/*
 * Maps WidgetData objects to rows of the mw_widget_preset table and back through Room's SQLite
 * layer. Writes go through three statement adapters built once in the constructor, an
 * insert-or-replace adapter, an update adapter keyed on id and a separate delete adapter, and each
 * public write method runs its adapter inside its own transaction. Reads acquire a pooled
 * RoomSQLiteQuery, run it on the shared database and copy each cursor row into a new WidgetData
 * with the same per-column conversions the binders use in reverse. Field names and column names do
 * not line up, so the pairing is fixed only by bind positions and by the name lookups in each
 * read.
 */
package app.cache;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bundle.ViewUtils;
import config.AppConfig;
import app.date.DateEntity;
import app.json.BgInfoJson;
import app.json.BgInfoListType;
import app.json.MapJson;
import app.json.PackageListType;
import app.json.PhotoFramePackageJson;
import app.json.StringListJson;
import app.model.WidgetData;
import app.model2.WidgetStyle;
import app.model2.WidgetType;
import app.tasks.ActivityLauncher;
import app.util.AppUtils;
import app.util.ListUtils;
import app.util2.StackTraceTrimmer;
import com.google.gson.Gson;
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer;
import gradient.GradientSpec;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements WidgetDao on one RoomDatabase. Every read method asserts it is not inside a
 * suspending transaction, then releases its pooled statement and closes its cursor in a finally
 * block, so a conversion that throws partway through a row still frees both. Every write method
 * wraps its whole batch in one transaction, so an exception on any single item rolls back the
 * items already written in that call.
 */
@SuppressWarnings("unchecked")
public final class WidgetPresetDaoImpl implements WidgetDao {
    /**
     * Shared by every method: the three adapters are bound to it in the constructor, all
     * transactions begin and end on it, and all queries run through it.
     */
    public final RoomDatabase database;

    /**
     * Executes the insert-or-replace statement once per entity; insert returns the row id it
     * reports for the single entity passed in.
     */
    public final EntityInsertionAdapter insertionAdapter;

    /**
     * Removes rows by id alone, through WidgetPresetDeleteAdapter, whose bind uses only the
     * entity's timestamp field.
     */
    public final WidgetPresetDeleteAdapter deleteAdapter;

    /**
     * Rewrites all 26 columns of the row whose id equals the entity's timestamp field; its
     * statement has 27 placeholders, the last one for the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public final AppUtils typeConverter = new AppUtils();

    public final StackTraceTrimmer styleConverter = new StackTraceTrimmer(8);

    public final BgInfoJson bgImagesConverter = new BgInfoJson();

    public final StringListJson stringListConverter = new StringListJson();

    public final MapJson mapConverter = new MapJson();

    public final PhotoFramePackageJson photoFrameConverter = new PhotoFramePackageJson();

    public final ActivityLauncher extraConverter = new ActivityLauncher();

    public final ActivityLauncher colorConverter = new ActivityLauncher();

    public final StackTraceTrimmer shadowConverter = new StackTraceTrimmer(7);

    public final StackTraceTrimmer durationConverter = new StackTraceTrimmer(6);

    public final AppUtils timeUnitConverter = new AppUtils();

    public final AppConfig dateConverter = new AppConfig(0);

    /**
     * Builds the three adapters against the given database. In each inline adapter the positional
     * binds must follow, one for one, the column list in its createQuery text; a bind moved out of
     * order silently stores a value in the wrong column rather than failing.
     */
    public WidgetPresetDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<WidgetData>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends an id of 0 as NULL, so an entity whose timestamp is still 0
                // lets SQLite choose the key when id is an integer primary key, while a nonzero id
                // targets that exact row. OR REPLACE removes a conflicting row before inserting,
                // so saving an existing preset again overwrites every column instead of raising a
                // constraint error.
                return "INSERT OR REPLACE INTO `mw_widget_preset` (`id`,`widget_type`,`template_id`,`style`,`bg_images`,`gif`,`selected_gif`,`gif_frames`,`photo_frame`,`bg_images_config_for_frame`,`bgs_loop_interval_ms`,`content_text`,`content_extra`,`font_color`,`font_shadow`,`font`,`countdown`,`count_start_time`,`count_end_time`,`time_unit`,`handle_color`,`bg_color_style`,`display_set`,`vip_widget`,`create_time`,`update_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WidgetData value) {
                // Position 1 is the id column and takes the timestamp field; positions 2 to 26
                // follow the column order of the SQL above, so for example position 4 is the style
                // column and takes widgetType, not the style field.
                statement.bindLong(1, value.timestamp);
                // widget_type holds the text from AppUtils.nameOrEmpty; reads reverse it with
                // AppUtils.valueOfOrNull, and findByIdsAndGroups, findByKeys, findExcludingTypes,
                // existsByCriteria, findByCriteria, findByFilter and hasAny all bind their
                // WidgetType arguments through the same call, so the stored text and the query
                // text only match while both sides use this conversion.
                String _tmp_1 = AppUtils.nameOrEmpty(value.contentType);
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp_1);
                }
                // template_id stores widgetId as a plain long on write and reads it back with
                // getLong, with no conversion either way.
                statement.bindLong(3, value.widgetId);
                // style stores widgetType as the int from StackTraceTrimmer.toValue;
                // findByIdsAndGroups and findByFilter bind their WidgetStyle arguments through the
                // same method, and reads map the int back with StackTraceTrimmer.fromValue.
                statement.bindLong(4, StackTraceTrimmer.toValue(value.widgetType));
                // A null bgInfos list is written as the text [] instead of SQL NULL, so the column
                // holds JSON text from this path. findByGroup and existsByName run a substring
                // LIKE over this JSON, so the serialized form decides which rows they find.
                String _tmp_4 = (value.bgInfos == null)
                        ? "[]"
                        : new Gson().toJson(value.bgInfos, new BgInfoListType().getType());
                if (_tmp_4 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp_4);
                }
                // gif stores gifPaths as JSON text. findAllGifs matches and groups on this exact text,
                // so any change to its serialized form changes what findAllGifs returns.
                String _tmp_6 = StringListJson.toJson(value.gifPaths);
                // When toJson yields null the gif column is stored as NULL, and such a row never
                // satisfies the LIKE filter in findAllGifs, because NULL LIKE anything is not
                // true.
                if (_tmp_6 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_6);
                }
                // selected_gif carries bgPaths, not gif paths; reads parse it back into bgPaths
                // with StringListJson.parseStringList, the same parser used for gif.
                String _tmp_8 = StringListJson.toJson(value.bgPaths);
                if (_tmp_8 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_8);
                }
                // gif_frames takes the map returned by getBgPathMap(), while every read assigns
                // the parsed map straight to the bgPathMap field, so whatever the getter does
                // applies on write only.
                String _tmp_10 = MapJson.toJson(value.getBgPathMap());
                if (_tmp_10 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_10);
                }
                // photo_frame is stored as given, NULL included; hasAny counts a row only when
                // this column is neither NULL nor the empty string.
                if (value.photoFrameId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.photoFrameId);
                }
                // bg_images_config_for_frame gets the same [] default as bg_images when
                // photoFramePackages is null, and reads hand that text to
                // PhotoFramePackageJson.parsePhotoFramePackages.
                String _tmp_12 = (value.photoFramePackages == null)
                        ? "[]"
                        : new Gson().toJson(value.photoFramePackages, new PackageListType().getType());
                if (_tmp_12 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_12);
                }
                // bgs_loop_interval_ms carries layoutId and is read back with getInt.
                statement.bindLong(11, value.layoutId);
                // content_text carries title; a null title stays SQL NULL and reads back as null
                // from getString.
                if (value.title == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.title);
                }
                // content_extra holds the text from ActivityLauncher.serializeExtra; findByGroupId
                // substring-matches this text, so changing the serialized format changes which
                // rows that query returns.
                String _tmp_14 = ActivityLauncher.serializeExtra(value.extra);
                if (_tmp_14 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_14);
                }
                // A null style is replaced with GradientSpec.WHITE before its type int goes into
                // font_color, so a preset saved without a style reads back as whatever
                // ActivityLauncher.styleFromValue returns for WHITE's type, never as null.
                GradientSpec fontColor = value.style;
                if (fontColor == null) {
                    fontColor = GradientSpec.WHITE;
                }
                statement.bindLong(14, fontColor.type);
                String _tmp_17;
                // font_shadow is Gson JSON of the ShadowLayer, or NULL when there is no shadow;
                // reads turn it back with StackTraceTrimmer.parseShadow.
                if (value.shadow == null) {
                    _tmp_17 = null;
                } else {
                    _tmp_17 = new Gson().toJson(value.shadow, ShadowLayer.class);
                }
                if (_tmp_17 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp_17);
                }
                // font carries packageName. listAll, listActive, findByGroup and existsByName all
                // filter on this column, and listAll and listActive skip rows where it is NULL or
                // the empty string.
                if (value.packageName == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.packageName);
                }
                // countdown stores useSecondaryDate as 1 or 0; every read turns any nonzero int
                // into true.
                statement.bindLong(17, value.useSecondaryDate ? 1 : 0);
                // count_start_time and count_end_time store primaryDate and secondaryDate as the
                // longs from StackTraceTrimmer.toMillis, and reads rebuild them with
                // StackTraceTrimmer.fromMillis.
                DateEntity _tmp_18 = value.primaryDate;
                statement.bindLong(18, StackTraceTrimmer.toMillis(_tmp_18));
                DateEntity _tmp_20 = value.secondaryDate;
                statement.bindLong(19, StackTraceTrimmer.toMillis(_tmp_20));
                // A null time unit defaults to DAYS, and the enum ordinal is what gets stored: in
                // java.util.concurrent.TimeUnit, DAYS is 6 and SECONDS is 3. Reads map the int
                // back with AppUtils.timeUnitOf, so the stored numbers follow TimeUnit's
                // declaration order.
                TimeUnit _tmp_23 = value.timeUnit;
                if (_tmp_23 == null) {
                    _tmp_23 = TimeUnit.DAYS;
                }
                statement.bindLong(20, _tmp_23.ordinal());
                // handle_color, bg_color_style and display_set hold repeatCount, refreshDays and
                // flagMask as plain ints, read back with getInt.
                statement.bindLong(21, value.repeatCount);
                statement.bindLong(22, value.refreshDays);
                statement.bindLong(23, value.flagMask);
                // vip_widget receives the constant 0 whatever the entity holds; every read copies
                // this column into the finished field.
                statement.bindLong(24, 0);
                // create_time and update_time are stored through AppConfig.dateToMillis. The list
                // queries order by create_time descending, so the value stored here decides where
                // a preset appears in them.
                Date _tmp_24 = value.createTime;
                statement.bindLong(25, AppConfig.dateToMillis(_tmp_24));
                Date _tmp_26 = value.updateTime;
                statement.bindLong(26, AppConfig.dateToMillis(_tmp_26));
            }
        };
        // The delete adapter binds only the id, so it lives in its own class instead of repeating
        // the full column binding used by insert and update.
        this.deleteAdapter = new WidgetPresetDeleteAdapter(__db);
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<WidgetData>(__db) {
            @Override
            public String createQuery() {
                // Positions 1 and 27 both take timestamp, so the SET assigns id the same value the
                // WHERE matches and an update never moves a row to a new key. OR ABORT makes a
                // constraint violation throw, and the enclosing transaction in updateList or
                // updateAll then rolls back the whole batch.
                return "UPDATE OR ABORT `mw_widget_preset` SET `id` = ?,`widget_type` = ?,`template_id` = ?,`style` = ?,`bg_images` = ?,`gif` = ?,`selected_gif` = ?,`gif_frames` = ?,`photo_frame` = ?,`bg_images_config_for_frame` = ?,`bgs_loop_interval_ms` = ?,`content_text` = ?,`content_extra` = ?,`font_color` = ?,`font_shadow` = ?,`font` = ?,`countdown` = ?,`count_start_time` = ?,`count_end_time` = ?,`time_unit` = ?,`handle_color` = ?,`bg_color_style` = ?,`display_set` = ?,`vip_widget` = ?,`create_time` = ?,`update_time` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WidgetData value) {
                // Positions 1 to 26 repeat the insert binder exactly; adding or reordering a
                // column means changing both binders, both SQL strings and every read loop
                // together.
                statement.bindLong(1, value.timestamp);
                String _tmp_1 = AppUtils.nameOrEmpty(value.contentType);
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp_1);
                }
                statement.bindLong(3, value.widgetId);
                statement.bindLong(4, StackTraceTrimmer.toValue(value.widgetType));
                // Update also writes [] for a null bgInfos, so updating an entity whose list is
                // null replaces the stored list with an empty JSON array instead of keeping the
                // old one.
                String _tmp_4 = (value.bgInfos == null)
                        ? "[]"
                        : new Gson().toJson(value.bgInfos, new BgInfoListType().getType());
                if (_tmp_4 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp_4);
                }
                String _tmp_6 = StringListJson.toJson(value.gifPaths);
                if (_tmp_6 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_6);
                }
                String _tmp_8 = StringListJson.toJson(value.bgPaths);
                if (_tmp_8 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_8);
                }
                String _tmp_10 = MapJson.toJson(value.getBgPathMap());
                if (_tmp_10 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_10);
                }
                if (value.photoFrameId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.photoFrameId);
                }
                String _tmp_12 = (value.photoFramePackages == null)
                        ? "[]"
                        : new Gson().toJson(value.photoFramePackages, new PackageListType().getType());
                if (_tmp_12 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_12);
                }
                statement.bindLong(11, value.layoutId);
                if (value.title == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.title);
                }
                String _tmp_14 = ActivityLauncher.serializeExtra(value.extra);
                if (_tmp_14 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_14);
                }
                GradientSpec fontColor = value.style;
                // Update applies the same WHITE default, so updating an entity whose style is null
                // overwrites a stored style with WHITE's type.
                if (fontColor == null) {
                    fontColor = GradientSpec.WHITE;
                }
                statement.bindLong(14, fontColor.type);
                String _tmp_17;
                if (value.shadow == null) {
                    // A null shadow sets font_shadow to NULL on update; every column is rewritten,
                    // so no stored value survives unless the entity carries it.
                    _tmp_17 = null;
                } else {
                    _tmp_17 = new Gson().toJson(value.shadow, ShadowLayer.class);
                }
                if (_tmp_17 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp_17);
                }
                if (value.packageName == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.packageName);
                }
                statement.bindLong(17, value.useSecondaryDate ? 1 : 0);
                DateEntity _tmp_18 = value.primaryDate;
                statement.bindLong(18, StackTraceTrimmer.toMillis(_tmp_18));
                DateEntity _tmp_20 = value.secondaryDate;
                statement.bindLong(19, StackTraceTrimmer.toMillis(_tmp_20));
                TimeUnit _tmp_23 = value.timeUnit;
                // A null timeUnit likewise overwrites the stored unit with DAYS's ordinal on
                // update.
                if (_tmp_23 == null) {
                    _tmp_23 = TimeUnit.DAYS;
                }
                statement.bindLong(20, _tmp_23.ordinal());
                statement.bindLong(21, value.repeatCount);
                statement.bindLong(22, value.refreshDays);
                statement.bindLong(23, value.flagMask);
                // As on insert, vip_widget is set to 0 on every update.
                statement.bindLong(24, 0);
                Date _tmp_24 = value.createTime;
                statement.bindLong(25, AppConfig.dateToMillis(_tmp_24));
                Date _tmp_26 = value.updateTime;
                statement.bindLong(26, AppConfig.dateToMillis(_tmp_26));
                // Position 27 fills the WHERE clause; an entity whose timestamp matches no row
                // updates nothing and adds 0 to the count returned by handleMultiple.
                statement.bindLong(27, value.timestamp);
            }
        };
    }

    /**
     * Runs one insert in its own transaction and returns the row id SQLite reports. If binding or
     * execution throws, setTransactionSuccessful is skipped and endTransaction in the finally
     * block rolls the write back before the exception leaves the method.
     */
    @Override
    public final long insert(final WidgetData widget) {
        // Room's guard that throws when this blocking call is made from inside a suspending
        // transaction on the current thread; it runs before beginTransaction so no transaction is
        // left open.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(widget);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes every item by its id in one transaction and returns the total number of rows
     * removed. An item whose id has no row adds 0, and an empty list returns 0 after an empty
     * transaction.
     */
    @Override
    public final int deleteList(final ArrayList<WidgetData> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            int _total = deleteAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same transaction shape as deleteList, but each item rewrites its row through updateAdapter;
     * the result is the sum of the per-item row counts, so 3 items of which one has no row give 2.
     */
    @Override
    public final int updateList(final List<WidgetData> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            int _total = updateAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Varargs form of updateList: the count starts at 0, so calling it with no arguments returns 0
     * and changes nothing.
     */
    @Override
    public final int updateAll(final WidgetData... items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            int _total = 0;
            _total +=updateAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Looks up one preset by id and returns null when no row matches; only the first row the
     * cursor returns is read.
     */
    @Override
    public final WidgetData getById(long id) {
        // Each column is aliased to its own name so the by-name lookups below find it; id is the
        // single bind argument.
        final String _sql = "SELECT `mw_widget_preset`.`id` AS `id`, `mw_widget_preset`.`widget_type` AS `widget_type`, `mw_widget_preset`.`template_id` AS `template_id`, `mw_widget_preset`.`style` AS `style`, `mw_widget_preset`.`bg_images` AS `bg_images`, `mw_widget_preset`.`gif` AS `gif`, `mw_widget_preset`.`selected_gif` AS `selected_gif`, `mw_widget_preset`.`gif_frames` AS `gif_frames`, `mw_widget_preset`.`photo_frame` AS `photo_frame`, `mw_widget_preset`.`bg_images_config_for_frame` AS `bg_images_config_for_frame`, `mw_widget_preset`.`bgs_loop_interval_ms` AS `bgs_loop_interval_ms`, `mw_widget_preset`.`content_text` AS `content_text`, `mw_widget_preset`.`content_extra` AS `content_extra`, `mw_widget_preset`.`font_color` AS `font_color`, `mw_widget_preset`.`font_shadow` AS `font_shadow`, `mw_widget_preset`.`font` AS `font`, `mw_widget_preset`.`countdown` AS `countdown`, `mw_widget_preset`.`count_start_time` AS `count_start_time`, `mw_widget_preset`.`count_end_time` AS `count_end_time`, `mw_widget_preset`.`time_unit` AS `time_unit`, `mw_widget_preset`.`handle_color` AS `handle_color`, `mw_widget_preset`.`bg_color_style` AS `bg_color_style`, `mw_widget_preset`.`display_set` AS `display_set`, `mw_widget_preset`.`vip_widget` AS `vip_widget`, `mw_widget_preset`.`create_time` AS `create_time`, `mw_widget_preset`.`update_time` AS `update_time` FROM mw_widget_preset WHERE id=?";
        // The second argument is the number of ? placeholders in the SQL; the statement comes from
        // Room's pool and is returned by release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            // Column positions are resolved once by name before any row is read, so the mapping
            // does not depend on the order of columns in the SELECT, only on the names matching.
            final int _cursorIndexOfId = ListUtils.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfWidgetType = ListUtils.getColumnIndex(_cursor, "widget_type");
            final int _cursorIndexOfTemplateId = ListUtils.getColumnIndex(_cursor, "template_id");
            final int _cursorIndexOfStyle = ListUtils.getColumnIndex(_cursor, "style");
            final int _cursorIndexOfBgImages = ListUtils.getColumnIndex(_cursor, "bg_images");
            final int _cursorIndexOfGif = ListUtils.getColumnIndex(_cursor, "gif");
            final int _cursorIndexOfSelectedGif = ListUtils.getColumnIndex(_cursor, "selected_gif");
            final int _cursorIndexOfGifFrames = ListUtils.getColumnIndex(_cursor, "gif_frames");
            final int _cursorIndexOfPhotoFrame = ListUtils.getColumnIndex(_cursor, "photo_frame");
            final int _cursorIndexOfBgImagesConfigForFrame = ListUtils.getColumnIndex(_cursor, "bg_images_config_for_frame");
            final int _cursorIndexOfBgsLoopIntervalMs = ListUtils.getColumnIndex(_cursor, "bgs_loop_interval_ms");
            final int _cursorIndexOfContentText = ListUtils.getColumnIndex(_cursor, "content_text");
            final int _cursorIndexOfContentExtra = ListUtils.getColumnIndex(_cursor, "content_extra");
            final int _cursorIndexOfFontColor = ListUtils.getColumnIndex(_cursor, "font_color");
            final int _cursorIndexOfFontShadow = ListUtils.getColumnIndex(_cursor, "font_shadow");
            final int _cursorIndexOfFont = ListUtils.getColumnIndex(_cursor, "font");
            final int _cursorIndexOfCountdown = ListUtils.getColumnIndex(_cursor, "countdown");
            final int _cursorIndexOfCountStartTime = ListUtils.getColumnIndex(_cursor, "count_start_time");
            final int _cursorIndexOfCountEndTime = ListUtils.getColumnIndex(_cursor, "count_end_time");
            final int _cursorIndexOfTimeUnit = ListUtils.getColumnIndex(_cursor, "time_unit");
            final int _cursorIndexOfHandleColor = ListUtils.getColumnIndex(_cursor, "handle_color");
            final int _cursorIndexOfBgColorStyle = ListUtils.getColumnIndex(_cursor, "bg_color_style");
            final int _cursorIndexOfDisplaySet = ListUtils.getColumnIndex(_cursor, "display_set");
            final int _cursorIndexOfVipWidget = ListUtils.getColumnIndex(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = ListUtils.getColumnIndex(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = ListUtils.getColumnIndex(_cursor, "update_time");
            final WidgetData _result;
            // moveToFirst returns false on an empty result, which leads to the null return.
            if (_cursor.moveToFirst()) {
                _result = new WidgetData();
                // The id column goes into the field named timestamp; both binders read the id from
                // that same field and the delete adapter deletes by it.
                _result.timestamp = _cursor.getLong(_cursorIndexOfId);
                String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfWidgetType);
                // valueOfOrNull reverses the nameOrEmpty conversion the binders and the
                // type-filter queries use.
                _result.contentType = AppUtils.valueOfOrNull(_tmp);
                _result.widgetId = _cursor.getLong(_cursorIndexOfTemplateId);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStyle);
                _result.widgetType = StackTraceTrimmer.fromValue(_tmp_2);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfBgImages);
                // parseBgInfos receives the [] text that the binders store when bgInfos was null.
                _result.bgInfos = BgInfoJson.parseBgInfos(_tmp_4);
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfGif);
                _result.gifPaths = StringListJson.parseStringList(_tmp_6);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfSelectedGif);
                _result.bgPaths = StringListJson.parseStringList(_tmp_8);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfGifFrames);
                _result.bgPathMap = MapJson.parseMap(_tmp_10);
                _result.photoFrameId = _cursor.getString(_cursorIndexOfPhotoFrame);
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfBgImagesConfigForFrame);
                _result.photoFramePackages = PhotoFramePackageJson.parsePhotoFramePackages(_tmp_12);
                _result.layoutId = _cursor.getInt(_cursorIndexOfBgsLoopIntervalMs);
                _result.title = _cursor.getString(_cursorIndexOfContentText);
                final String _tmp_14;
                _tmp_14 = _cursor.getString(_cursorIndexOfContentExtra);
                _result.extra = ActivityLauncher.parseExtra(_tmp_14);
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfFontColor);
                _result.style = ActivityLauncher.styleFromValue(_tmp_16);
                final String _tmp_18;
                _tmp_18 = _cursor.getString(_cursorIndexOfFontShadow);
                _result.shadow = StackTraceTrimmer.parseShadow(_tmp_18);
                _result.packageName = _cursor.getString(_cursorIndexOfFont);
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfCountdown);
                // Any nonzero value reads as true: 1 gives true and 0 gives false.
                _result.useSecondaryDate = _tmp_20 != 0;
                final long _tmp_21;
                _tmp_21 = _cursor.getLong(_cursorIndexOfCountStartTime);
                _result.primaryDate = StackTraceTrimmer.fromMillis(_tmp_21);
                final long _tmp_23;
                _tmp_23 = _cursor.getLong(_cursorIndexOfCountEndTime);
                _result.secondaryDate = StackTraceTrimmer.fromMillis(_tmp_23);
                final int _tmp_25;
                _tmp_25 = _cursor.getInt(_cursorIndexOfTimeUnit);
                _result.timeUnit = AppUtils.timeUnitOf(_tmp_25);
                _result.repeatCount = _cursor.getInt(_cursorIndexOfHandleColor);
                _result.refreshDays = _cursor.getInt(_cursorIndexOfBgColorStyle);
                _result.flagMask = _cursor.getInt(_cursorIndexOfDisplaySet);
                final int _tmp_27;
                _tmp_27 = _cursor.getInt(_cursorIndexOfVipWidget);
                // finished is read from vip_widget, the column both binders write as 0.
                _result.finished = _tmp_27 != 0;
                final long _tmp_28;
                _tmp_28 = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.createTime = AppConfig.millisToDate(_tmp_28);
                final long _tmp_30;
                _tmp_30 = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.updateTime = AppConfig.millisToDate(_tmp_30);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Cursor and pooled statement are freed here even when a conversion above throws, so
            // the exception reaches the caller without leaving the statement acquired.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one preset per distinct gif text among rows whose gif JSON contains
     * android_asset/gif. With GROUP BY and plain columns SQLite chooses which row of each group
     * supplies the other columns, so only the gif value is assured to differ between results.
     */
    @Override
    public final ArrayList<WidgetData> findAllGifs() {
        // SQLite's LIKE ignores ASCII case, and rows whose gif is NULL never match, so they are
        // left out.
        final String _sql = "SELECT `mw_widget_preset`.`id` AS `id`, `mw_widget_preset`.`widget_type` AS `widget_type`, `mw_widget_preset`.`template_id` AS `template_id`, `mw_widget_preset`.`style` AS `style`, `mw_widget_preset`.`bg_images` AS `bg_images`, `mw_widget_preset`.`gif` AS `gif`, `mw_widget_preset`.`selected_gif` AS `selected_gif`, `mw_widget_preset`.`gif_frames` AS `gif_frames`, `mw_widget_preset`.`photo_frame` AS `photo_frame`, `mw_widget_preset`.`bg_images_config_for_frame` AS `bg_images_config_for_frame`, `mw_widget_preset`.`bgs_loop_interval_ms` AS `bgs_loop_interval_ms`, `mw_widget_preset`.`content_text` AS `content_text`, `mw_widget_preset`.`content_extra` AS `content_extra`, `mw_widget_preset`.`font_color` AS `font_color`, `mw_widget_preset`.`font_shadow` AS `font_shadow`, `mw_widget_preset`.`font` AS `font`, `mw_widget_preset`.`countdown` AS `countdown`, `mw_widget_preset`.`count_start_time` AS `count_start_time`, `mw_widget_preset`.`count_end_time` AS `count_end_time`, `mw_widget_preset`.`time_unit` AS `time_unit`, `mw_widget_preset`.`handle_color` AS `handle_color`, `mw_widget_preset`.`bg_color_style` AS `bg_color_style`, `mw_widget_preset`.`display_set` AS `display_set`, `mw_widget_preset`.`vip_widget` AS `vip_widget`, `mw_widget_preset`.`create_time` AS `create_time`, `mw_widget_preset`.`update_time` AS `update_time` FROM  mw_widget_preset WHERE gif like '%android_asset/gif%' GROUP BY gif";
        // No bind arguments: the filter pattern is written into the SQL itself.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfId = ListUtils.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfWidgetType = ListUtils.getColumnIndex(_cursor, "widget_type");
            final int _cursorIndexOfTemplateId = ListUtils.getColumnIndex(_cursor, "template_id");
            final int _cursorIndexOfStyle = ListUtils.getColumnIndex(_cursor, "style");
            final int _cursorIndexOfBgImages = ListUtils.getColumnIndex(_cursor, "bg_images");
            final int _cursorIndexOfGif = ListUtils.getColumnIndex(_cursor, "gif");
            final int _cursorIndexOfSelectedGif = ListUtils.getColumnIndex(_cursor, "selected_gif");
            final int _cursorIndexOfGifFrames = ListUtils.getColumnIndex(_cursor, "gif_frames");
            final int _cursorIndexOfPhotoFrame = ListUtils.getColumnIndex(_cursor, "photo_frame");
            final int _cursorIndexOfBgImagesConfigForFrame = ListUtils.getColumnIndex(_cursor, "bg_images_config_for_frame");
            final int _cursorIndexOfBgsLoopIntervalMs = ListUtils.getColumnIndex(_cursor, "bgs_loop_interval_ms");
            final int _cursorIndexOfContentText = ListUtils.getColumnIndex(_cursor, "content_text");
            final int _cursorIndexOfContentExtra = ListUtils.getColumnIndex(_cursor, "content_extra");
            final int _cursorIndexOfFontColor = ListUtils.getColumnIndex(_cursor, "font_color");
            final int _cursorIndexOfFontShadow = ListUtils.getColumnIndex(_cursor, "font_shadow");
            final int _cursorIndexOfFont = ListUtils.getColumnIndex(_cursor, "font");
            final int _cursorIndexOfCountdown = ListUtils.getColumnIndex(_cursor, "countdown");
            final int _cursorIndexOfCountStartTime = ListUtils.getColumnIndex(_cursor, "count_start_time");
            final int _cursorIndexOfCountEndTime = ListUtils.getColumnIndex(_cursor, "count_end_time");
            final int _cursorIndexOfTimeUnit = ListUtils.getColumnIndex(_cursor, "time_unit");
            final int _cursorIndexOfHandleColor = ListUtils.getColumnIndex(_cursor, "handle_color");
            final int _cursorIndexOfBgColorStyle = ListUtils.getColumnIndex(_cursor, "bg_color_style");
            final int _cursorIndexOfDisplaySet = ListUtils.getColumnIndex(_cursor, "display_set");
            final int _cursorIndexOfVipWidget = ListUtils.getColumnIndex(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = ListUtils.getColumnIndex(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = ListUtils.getColumnIndex(_cursor, "update_time");
            // getCount gives the row total, which sizes the list before the loop fills it.
            final ArrayList<WidgetData> _result = new ArrayList<WidgetData>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row 0 and
            // an empty result yields an empty list, never null.
            while (_cursor.moveToNext()) {
                final WidgetData _item;
                _item = new WidgetData();
                _item.timestamp = _cursor.getLong(_cursorIndexOfId);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfWidgetType);
                _item.contentType = AppUtils.valueOfOrNull(_tmp);
                _item.widgetId = _cursor.getLong(_cursorIndexOfTemplateId);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStyle);
                _item.widgetType = StackTraceTrimmer.fromValue(_tmp_2);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfBgImages);
                _item.bgInfos = BgInfoJson.parseBgInfos(_tmp_4);
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfGif);
                // gifPaths is parsed from the same gif text the query grouped on.
                _item.gifPaths = StringListJson.parseStringList(_tmp_6);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfSelectedGif);
                _item.bgPaths = StringListJson.parseStringList(_tmp_8);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfGifFrames);
                _item.bgPathMap = MapJson.parseMap(_tmp_10);
                _item.photoFrameId = _cursor.getString(_cursorIndexOfPhotoFrame);
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfBgImagesConfigForFrame);
                // parsePhotoFramePackages receives [] for entities that were saved with a null
                // package list.
                _item.photoFramePackages = PhotoFramePackageJson.parsePhotoFramePackages(_tmp_12);
                _item.layoutId = _cursor.getInt(_cursorIndexOfBgsLoopIntervalMs);
                _item.title = _cursor.getString(_cursorIndexOfContentText);
                final String _tmp_14;
                _tmp_14 = _cursor.getString(_cursorIndexOfContentExtra);
                _item.extra = ActivityLauncher.parseExtra(_tmp_14);
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfFontColor);
                _item.style = ActivityLauncher.styleFromValue(_tmp_16);
                final String _tmp_18;
                _tmp_18 = _cursor.getString(_cursorIndexOfFontShadow);
                _item.shadow = StackTraceTrimmer.parseShadow(_tmp_18);
                _item.packageName = _cursor.getString(_cursorIndexOfFont);
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfCountdown);
                _item.useSecondaryDate = _tmp_20 != 0;
                final long _tmp_21;
                _tmp_21 = _cursor.getLong(_cursorIndexOfCountStartTime);
                _item.primaryDate = StackTraceTrimmer.fromMillis(_tmp_21);
                final long _tmp_23;
                _tmp_23 = _cursor.getLong(_cursorIndexOfCountEndTime);
                _item.secondaryDate = StackTraceTrimmer.fromMillis(_tmp_23);
                final int _tmp_25;
                _tmp_25 = _cursor.getInt(_cursorIndexOfTimeUnit);
                // timeUnitOf maps the stored ordinal back, e.g. the 6 that the binders write for
                // DAYS.
                _item.timeUnit = AppUtils.timeUnitOf(_tmp_25);
                _item.repeatCount = _cursor.getInt(_cursorIndexOfHandleColor);
                _item.refreshDays = _cursor.getInt(_cursorIndexOfBgColorStyle);
                _item.flagMask = _cursor.getInt(_cursorIndexOfDisplaySet);
                final int _tmp_27;
                _tmp_27 = _cursor.getInt(_cursorIndexOfVipWidget);
                _item.finished = _tmp_27 != 0;
                final long _tmp_28;
                _tmp_28 = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = AppConfig.millisToDate(_tmp_28);
                final long _tmp_30;
                _tmp_30 = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.updateTime = AppConfig.millisToDate(_tmp_30);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns only presets whose font column is neither NULL nor empty; the SQL has no ORDER BY,
     * so the order of the list is left to SQLite.
     */
    @Override
    public final ArrayList<WidgetData> listAll() {
        // NOT NULL is SQLite's postfix form of IS NOT NULL, and font!='' then drops empty strings,
        // which the binders store when packageName is the empty string.
        final String _sql = "SELECT `mw_widget_preset`.`id` AS `id`, `mw_widget_preset`.`widget_type` AS `widget_type`, `mw_widget_preset`.`template_id` AS `template_id`, `mw_widget_preset`.`style` AS `style`, `mw_widget_preset`.`bg_images` AS `bg_images`, `mw_widget_preset`.`gif` AS `gif`, `mw_widget_preset`.`selected_gif` AS `selected_gif`, `mw_widget_preset`.`gif_frames` AS `gif_frames`, `mw_widget_preset`.`photo_frame` AS `photo_frame`, `mw_widget_preset`.`bg_images_config_for_frame` AS `bg_images_config_for_frame`, `mw_widget_preset`.`bgs_loop_interval_ms` AS `bgs_loop_interval_ms`, `mw_widget_preset`.`content_text` AS `content_text`, `mw_widget_preset`.`content_extra` AS `content_extra`, `mw_widget_preset`.`font_color` AS `font_color`, `mw_widget_preset`.`font_shadow` AS `font_shadow`, `mw_widget_preset`.`font` AS `font`, `mw_widget_preset`.`countdown` AS `countdown`, `mw_widget_preset`.`count_start_time` AS `count_start_time`, `mw_widget_preset`.`count_end_time` AS `count_end_time`, `mw_widget_preset`.`time_unit` AS `time_unit`, `mw_widget_preset`.`handle_color` AS `handle_color`, `mw_widget_preset`.`bg_color_style` AS `bg_color_style`, `mw_widget_preset`.`display_set` AS `display_set`, `mw_widget_preset`.`vip_widget` AS `vip_widget`, `mw_widget_preset`.`create_time` AS `create_time`, `mw_widget_preset`.`update_time` AS `update_time` FROM  mw_widget_preset WHERE font NOT NULL AND font!=''";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfId = ListUtils.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfWidgetType = ListUtils.getColumnIndex(_cursor, "widget_type");
            final int _cursorIndexOfTemplateId = ListUtils.getColumnIndex(_cursor, "template_id");
            final int _cursorIndexOfStyle = ListUtils.getColumnIndex(_cursor, "style");
            final int _cursorIndexOfBgImages = ListUtils.getColumnIndex(_cursor, "bg_images");
            final int _cursorIndexOfGif = ListUtils.getColumnIndex(_cursor, "gif");
            final int _cursorIndexOfSelectedGif = ListUtils.getColumnIndex(_cursor, "selected_gif");
            final int _cursorIndexOfGifFrames = ListUtils.getColumnIndex(_cursor, "gif_frames");
            final int _cursorIndexOfPhotoFrame = ListUtils.getColumnIndex(_cursor, "photo_frame");
            final int _cursorIndexOfBgImagesConfigForFrame = ListUtils.getColumnIndex(_cursor, "bg_images_config_for_frame");
            final int _cursorIndexOfBgsLoopIntervalMs = ListUtils.getColumnIndex(_cursor, "bgs_loop_interval_ms");
            final int _cursorIndexOfContentText = ListUtils.getColumnIndex(_cursor, "content_text");
            final int _cursorIndexOfContentExtra = ListUtils.getColumnIndex(_cursor, "content_extra");
            final int _cursorIndexOfFontColor = ListUtils.getColumnIndex(_cursor, "font_color");
            final int _cursorIndexOfFontShadow = ListUtils.getColumnIndex(_cursor, "font_shadow");
            final int _cursorIndexOfFont = ListUtils.getColumnIndex(_cursor, "font");
            final int _cursorIndexOfCountdown = ListUtils.getColumnIndex(_cursor, "countdown");
            final int _cursorIndexOfCountStartTime = ListUtils.getColumnIndex(_cursor, "count_start_time");
            final int _cursorIndexOfCountEndTime = ListUtils.getColumnIndex(_cursor, "count_end_time");
            final int _cursorIndexOfTimeUnit = ListUtils.getColumnIndex(_cursor, "time_unit");
            final int _cursorIndexOfHandleColor = ListUtils.getColumnIndex(_cursor, "handle_color");
            final int _cursorIndexOfBgColorStyle = ListUtils.getColumnIndex(_cursor, "bg_color_style");
            final int _cursorIndexOfDisplaySet = ListUtils.getColumnIndex(_cursor, "display_set");
            final int _cursorIndexOfVipWidget = ListUtils.getColumnIndex(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = ListUtils.getColumnIndex(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = ListUtils.getColumnIndex(_cursor, "update_time");
            final ArrayList<WidgetData> _result = new ArrayList<WidgetData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WidgetData _item;
                _item = new WidgetData();
                _item.timestamp = _cursor.getLong(_cursorIndexOfId);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfWidgetType);
                _item.contentType = AppUtils.valueOfOrNull(_tmp);
                _item.widgetId = _cursor.getLong(_cursorIndexOfTemplateId);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStyle);
                _item.widgetType = StackTraceTrimmer.fromValue(_tmp_2);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfBgImages);
                _item.bgInfos = BgInfoJson.parseBgInfos(_tmp_4);
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfGif);
                _item.gifPaths = StringListJson.parseStringList(_tmp_6);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfSelectedGif);
                _item.bgPaths = StringListJson.parseStringList(_tmp_8);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfGifFrames);
                _item.bgPathMap = MapJson.parseMap(_tmp_10);
                _item.photoFrameId = _cursor.getString(_cursorIndexOfPhotoFrame);
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfBgImagesConfigForFrame);
                _item.photoFramePackages = PhotoFramePackageJson.parsePhotoFramePackages(_tmp_12);
                _item.layoutId = _cursor.getInt(_cursorIndexOfBgsLoopIntervalMs);
                _item.title = _cursor.getString(_cursorIndexOfContentText);
                final String _tmp_14;
                _tmp_14 = _cursor.getString(_cursorIndexOfContentExtra);
                _item.extra = ActivityLauncher.parseExtra(_tmp_14);
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfFontColor);
                _item.style = ActivityLauncher.styleFromValue(_tmp_16);
                final String _tmp_18;
                _tmp_18 = _cursor.getString(_cursorIndexOfFontShadow);
                _item.shadow = StackTraceTrimmer.parseShadow(_tmp_18);
                // packageName comes from font, the column this query filtered on, so every item in
                // this list has a non-empty packageName.
                _item.packageName = _cursor.getString(_cursorIndexOfFont);
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfCountdown);
                _item.useSecondaryDate = _tmp_20 != 0;
                final long _tmp_21;
                _tmp_21 = _cursor.getLong(_cursorIndexOfCountStartTime);
                _item.primaryDate = StackTraceTrimmer.fromMillis(_tmp_21);
                final long _tmp_23;
                _tmp_23 = _cursor.getLong(_cursorIndexOfCountEndTime);
                _item.secondaryDate = StackTraceTrimmer.fromMillis(_tmp_23);
                final int _tmp_25;
                _tmp_25 = _cursor.getInt(_cursorIndexOfTimeUnit);
                _item.timeUnit = AppUtils.timeUnitOf(_tmp_25);
                _item.repeatCount = _cursor.getInt(_cursorIndexOfHandleColor);
                _item.refreshDays = _cursor.getInt(_cursorIndexOfBgColorStyle);
                _item.flagMask = _cursor.getInt(_cursorIndexOfDisplaySet);
                final int _tmp_27;
                _tmp_27 = _cursor.getInt(_cursorIndexOfVipWidget);
                _item.finished = _tmp_27 != 0;
                final long _tmp_28;
                _tmp_28 = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = AppConfig.millisToDate(_tmp_28);
                final long _tmp_30;
                _tmp_30 = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.updateTime = AppConfig.millisToDate(_tmp_30);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Builds its IN lists at run time because their length depends on the inputs: widget_type must
     * match one of ids and style one of groups, newest create_time first. Example: 2 ids and 3
     * groups give 5 placeholders, with the ids bound at positions 1 and 2 and the groups at 3, 4
     * and 5.
     */
    @Override
    public final ArrayList<WidgetData> findByIdsAndGroups(List<WidgetType> ids, List<WidgetStyle> groups) {
        final StringBuilder _stringBuilder = ViewUtils.newBuilder("SELECT * FROM mw_widget_preset WHERE widget_type in (");
        final int _inputSize = ids.size();
        // The placeholders appended here must number exactly _inputSize, because _argCount and the
        // bind loop below both assume one per list element.
        AppConfig.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and style in (");
        final int _inputSize_1 = groups.size();
        AppConfig.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") ORDER BY create_time desc");
        final String _sql = _stringBuilder.toString();
        // The leading 0 counts the fixed placeholders in the SQL, of which there are none here.
        final int _argCount = 0 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Each WidgetType is bound as the text from nameOrEmpty, the same text the binders store
        // in widget_type.
        for (WidgetType _item : ids) {
            String _tmp_1 = AppUtils.nameOrEmpty(_item);
            if (_tmp_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp_1);
            }
            _argIndex ++;
        }
        // The groups start right after the last id, e.g. at position 3 when ids has 2 entries; the
        // loop above has already reached that index, and the reset keeps it explicit.
        _argIndex = 1 + _inputSize;
        for (WidgetStyle _item_1 : groups) {
            // Groups are bound as the same int StackTraceTrimmer.toValue produces for the style
            // column on write.
            _statement.bindLong(_argIndex, StackTraceTrimmer.toValue(_item_1));
            _argIndex ++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            // SELECT * returns the table's columns under their own names, so the same name lookups
            // work as in the aliased queries.
            final int _cursorIndexOfId = ListUtils.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfWidgetType = ListUtils.getColumnIndex(_cursor, "widget_type");
            final int _cursorIndexOfTemplateId = ListUtils.getColumnIndex(_cursor, "template_id");
            final int _cursorIndexOfStyle = ListUtils.getColumnIndex(_cursor, "style");
            final int _cursorIndexOfBgImages = ListUtils.getColumnIndex(_cursor, "bg_images");
            final int _cursorIndexOfGif = ListUtils.getColumnIndex(_cursor, "gif");
            final int _cursorIndexOfSelectedGif = ListUtils.getColumnIndex(_cursor, "selected_gif");
            final int _cursorIndexOfGifFrames = ListUtils.getColumnIndex(_cursor, "gif_frames");
            final int _cursorIndexOfPhotoFrame = ListUtils.getColumnIndex(_cursor, "photo_frame");
            final int _cursorIndexOfBgImagesConfigForFrame = ListUtils.getColumnIndex(_cursor, "bg_images_config_for_frame");
            final int _cursorIndexOfBgsLoopIntervalMs = ListUtils.getColumnIndex(_cursor, "bgs_loop_interval_ms");
            final int _cursorIndexOfContentText = ListUtils.getColumnIndex(_cursor, "content_text");
            final int _cursorIndexOfContentExtra = ListUtils.getColumnIndex(_cursor, "content_extra");
            final int _cursorIndexOfFontColor = ListUtils.getColumnIndex(_cursor, "font_color");
            final int _cursorIndexOfFontShadow = ListUtils.getColumnIndex(_cursor, "font_shadow");
            final int _cursorIndexOfFont = ListUtils.getColumnIndex(_cursor, "font");
            final int _cursorIndexOfCountdown = ListUtils.getColumnIndex(_cursor, "countdown");
            final int _cursorIndexOfCountStartTime = ListUtils.getColumnIndex(_cursor, "count_start_time");
            final int _cursorIndexOfCountEndTime = ListUtils.getColumnIndex(_cursor, "count_end_time");
            final int _cursorIndexOfTimeUnit = ListUtils.getColumnIndex(_cursor, "time_unit");
            final int _cursorIndexOfHandleColor = ListUtils.getColumnIndex(_cursor, "handle_color");
            final int _cursorIndexOfBgColorStyle = ListUtils.getColumnIndex(_cursor, "bg_color_style");
            final int _cursorIndexOfDisplaySet = ListUtils.getColumnIndex(_cursor, "display_set");
            final int _cursorIndexOfVipWidget = ListUtils.getColumnIndex(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = ListUtils.getColumnIndex(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = ListUtils.getColumnIndex(_cursor, "update_time");
            final ArrayList<WidgetData> _result = new ArrayList<WidgetData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WidgetData _item_2;
                _item_2 = new WidgetData();
                _item_2.timestamp = _cursor.getLong(_cursorIndexOfId);
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfWidgetType);
                _item_2.contentType = AppUtils.valueOfOrNull(_tmp_3);
                _item_2.widgetId = _cursor.getLong(_cursorIndexOfTemplateId);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfStyle);
                // The style column is turned back into widgetType, the same field the binders took
                // it from.
                _item_2.widgetType = StackTraceTrimmer.fromValue(_tmp_5);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfBgImages);
                _item_2.bgInfos = BgInfoJson.parseBgInfos(_tmp_7);
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfGif);
                _item_2.gifPaths = StringListJson.parseStringList(_tmp_9);
                final String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfSelectedGif);
                _item_2.bgPaths = StringListJson.parseStringList(_tmp_11);
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfGifFrames);
                _item_2.bgPathMap = MapJson.parseMap(_tmp_13);
                _item_2.photoFrameId = _cursor.getString(_cursorIndexOfPhotoFrame);
                final String _tmp_15;
                _tmp_15 = _cursor.getString(_cursorIndexOfBgImagesConfigForFrame);
                _item_2.photoFramePackages = PhotoFramePackageJson.parsePhotoFramePackages(_tmp_15);
                _item_2.layoutId = _cursor.getInt(_cursorIndexOfBgsLoopIntervalMs);
                _item_2.title = _cursor.getString(_cursorIndexOfContentText);
                final String _tmp_17;
                _tmp_17 = _cursor.getString(_cursorIndexOfContentExtra);
                _item_2.extra = ActivityLauncher.parseExtra(_tmp_17);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfFontColor);
                _item_2.style = ActivityLauncher.styleFromValue(_tmp_19);
                final String _tmp_21;
                _tmp_21 = _cursor.getString(_cursorIndexOfFontShadow);
                _item_2.shadow = StackTraceTrimmer.parseShadow(_tmp_21);
                _item_2.packageName = _cursor.getString(_cursorIndexOfFont);
                final int _tmp_23;
                _tmp_23 = _cursor.getInt(_cursorIndexOfCountdown);
                _item_2.useSecondaryDate = _tmp_23 != 0;
                final long _tmp_24;
                _tmp_24 = _cursor.getLong(_cursorIndexOfCountStartTime);
                _item_2.primaryDate = StackTraceTrimmer.fromMillis(_tmp_24);
                final long _tmp_26;
                _tmp_26 = _cursor.getLong(_cursorIndexOfCountEndTime);
                _item_2.secondaryDate = StackTraceTrimmer.fromMillis(_tmp_26);
                final int _tmp_28;
                _tmp_28 = _cursor.getInt(_cursorIndexOfTimeUnit);
                _item_2.timeUnit = AppUtils.timeUnitOf(_tmp_28);
                _item_2.repeatCount = _cursor.getInt(_cursorIndexOfHandleColor);
                _item_2.refreshDays = _cursor.getInt(_cursorIndexOfBgColorStyle);
                _item_2.flagMask = _cursor.getInt(_cursorIndexOfDisplaySet);
                final int _tmp_30;
                _tmp_30 = _cursor.getInt(_cursorIndexOfVipWidget);
                _item_2.finished = _tmp_30 != 0;
                final long _tmp_31;
                _tmp_31 = _cursor.getLong(_cursorIndexOfCreateTime);
                _item_2.createTime = AppConfig.millisToDate(_tmp_31);
                final long _tmp_33;
                _tmp_33 = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item_2.updateTime = AppConfig.millisToDate(_tmp_33);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Single-list form of findByIdsAndGroups: presets whose widget_type text is one of keys,
     * newest create_time first.
     */
    @Override
    public final ArrayList<WidgetData> findByKeys(List<WidgetType> keys) {
        final StringBuilder _stringBuilder = ViewUtils.newBuilder("SELECT * FROM mw_widget_preset WHERE widget_type in (");
        final int _inputSize = keys.size();
        AppConfig.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY create_time desc");
        final String _sql = _stringBuilder.toString();
        // One placeholder per key and no fixed ones; e.g. 4 keys give 4 arguments bound at
        // positions 1 to 4.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (WidgetType _item : keys) {
            String _tmp_1 = AppUtils.nameOrEmpty(_item);
            if (_tmp_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp_1);
            }
            _argIndex ++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfId = ListUtils.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfWidgetType = ListUtils.getColumnIndex(_cursor, "widget_type");
            final int _cursorIndexOfTemplateId = ListUtils.getColumnIndex(_cursor, "template_id");
            final int _cursorIndexOfStyle = ListUtils.getColumnIndex(_cursor, "style");
            final int _cursorIndexOfBgImages = ListUtils.getColumnIndex(_cursor, "bg_images");
            final int _cursorIndexOfGif = ListUtils.getColumnIndex(_cursor, "gif");
            final int _cursorIndexOfSelectedGif = ListUtils.getColumnIndex(_cursor, "selected_gif");
            final int _cursorIndexOfGifFrames = ListUtils.getColumnIndex(_cursor, "gif_frames");
            final int _cursorIndexOfPhotoFrame = ListUtils.getColumnIndex(_cursor, "photo_frame");
            final int _cursorIndexOfBgImagesConfigForFrame = ListUtils.getColumnIndex(_cursor, "bg_images_config_for_frame");
            final int _cursorIndexOfBgsLoopIntervalMs = ListUtils.getColumnIndex(_cursor, "bgs_loop_interval_ms");
            final int _cursorIndexOfContentText = ListUtils.getColumnIndex(_cursor, "content_text");
            final int _cursorIndexOfContentExtra = ListUtils.getColumnIndex(_cursor, "content_extra");
            final int _cursorIndexOfFontColor = ListUtils.getColumnIndex(_cursor, "font_color");
            final int _cursorIndexOfFontShadow = ListUtils.getColumnIndex(_cursor, "font_shadow");
            final int _cursorIndexOfFont = ListUtils.getColumnIndex(_cursor, "font");
            final int _cursorIndexOfCountdown = ListUtils.getColumnIndex(_cursor, "countdown");
            final int _cursorIndexOfCountStartTime = ListUtils.getColumnIndex(_cursor, "count_start_time");
            final int _cursorIndexOfCountEndTime = ListUtils.getColumnIndex(_cursor, "count_end_time");
            final int _cursorIndexOfTimeUnit = ListUtils.getColumnIndex(_cursor, "time_unit");
            final int _cursorIndexOfHandleColor = ListUtils.getColumnIndex(_cursor, "handle_color");
            final int _cursorIndexOfBgColorStyle = ListUtils.getColumnIndex(_cursor, "bg_color_style");
            final int _cursorIndexOfDisplaySet = ListUtils.getColumnIndex(_cursor, "display_set");
            final int _cursorIndexOfVipWidget = ListUtils.getColumnIndex(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = ListUtils.getColumnIndex(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = ListUtils.getColumnIndex(_cursor, "update_time");
            final ArrayList<WidgetData> _result = new ArrayList<WidgetData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WidgetData _item_1;
                _item_1 = new WidgetData();
                _item_1.timestamp = _cursor.getLong(_cursorIndexOfId);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfWidgetType);
                _item_1.contentType = AppUtils.valueOfOrNull(_tmp_2);
                _item_1.widgetId = _cursor.getLong(_cursorIndexOfTemplateId);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfStyle);
                _item_1.widgetType = StackTraceTrimmer.fromValue(_tmp_4);
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfBgImages);
                _item_1.bgInfos = BgInfoJson.parseBgInfos(_tmp_6);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfGif);
                _item_1.gifPaths = StringListJson.parseStringList(_tmp_8);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfSelectedGif);
                _item_1.bgPaths = StringListJson.parseStringList(_tmp_10);
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfGifFrames);
                _item_1.bgPathMap = MapJson.parseMap(_tmp_12);
                _item_1.photoFrameId = _cursor.getString(_cursorIndexOfPhotoFrame);
                final String _tmp_14;
                _tmp_14 = _cursor.getString(_cursorIndexOfBgImagesConfigForFrame);
                _item_1.photoFramePackages = PhotoFramePackageJson.parsePhotoFramePackages(_tmp_14);
                _item_1.layoutId = _cursor.getInt(_cursorIndexOfBgsLoopIntervalMs);
                _item_1.title = _cursor.getString(_cursorIndexOfContentText);
                final String _tmp_16;
                _tmp_16 = _cursor.getString(_cursorIndexOfContentExtra);
                _item_1.extra = ActivityLauncher.parseExtra(_tmp_16);
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfFontColor);
                _item_1.style = ActivityLauncher.styleFromValue(_tmp_18);
                final String _tmp_20;
                _tmp_20 = _cursor.getString(_cursorIndexOfFontShadow);
                _item_1.shadow = StackTraceTrimmer.parseShadow(_tmp_20);
                _item_1.packageName = _cursor.getString(_cursorIndexOfFont);
                final int _tmp_22;
                _tmp_22 = _cursor.getInt(_cursorIndexOfCountdown);
                _item_1.useSecondaryDate = _tmp_22 != 0;
                final long _tmp_23;
                _tmp_23 = _cursor.getLong(_cursorIndexOfCountStartTime);
                _item_1.primaryDate = StackTraceTrimmer.fromMillis(_tmp_23);
                final long _tmp_25;
                _tmp_25 = _cursor.getLong(_cursorIndexOfCountEndTime);
                _item_1.secondaryDate = StackTraceTrimmer.fromMillis(_tmp_25);
                final int _tmp_27;
                _tmp_27 = _cursor.getInt(_cursorIndexOfTimeUnit);
                _item_1.timeUnit = AppUtils.timeUnitOf(_tmp_27);
                _item_1.repeatCount = _cursor.getInt(_cursorIndexOfHandleColor);
                _item_1.refreshDays = _cursor.getInt(_cursorIndexOfBgColorStyle);
                _item_1.flagMask = _cursor.getInt(_cursorIndexOfDisplaySet);
                final int _tmp_29;
                _tmp_29 = _cursor.getInt(_cursorIndexOfVipWidget);
                _item_1.finished = _tmp_29 != 0;
                final long _tmp_30;
                _tmp_30 = _cursor.getLong(_cursorIndexOfCreateTime);
                _item_1.createTime = AppConfig.millisToDate(_tmp_30);
                final long _tmp_32;
                _tmp_32 = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item_1.updateTime = AppConfig.millisToDate(_tmp_32);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns presets whose widget_type is not in types, newest create_time first. Under SQL's NOT
     * IN rules a row whose widget_type is NULL never passes, and if any bound value is NULL no row
     * passes, so the result is empty.
     */
    @Override
    public final ArrayList<WidgetData> findExcludingTypes(List<WidgetType> types) {
        final StringBuilder _stringBuilder = ViewUtils.newBuilder("SELECT * FROM mw_widget_preset WHERE widget_type NOT IN (");
        final int _inputSize = types.size();
        AppConfig.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")  ORDER BY create_time desc");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Bound with the same nameOrEmpty text as the IN queries, so exclusion and inclusion agree
        // on which stored value means which type.
        for (WidgetType _item : types) {
            String _tmp_1 = AppUtils.nameOrEmpty(_item);
            if (_tmp_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp_1);
            }
            _argIndex ++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfId = ListUtils.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfWidgetType = ListUtils.getColumnIndex(_cursor, "widget_type");
            final int _cursorIndexOfTemplateId = ListUtils.getColumnIndex(_cursor, "template_id");
            final int _cursorIndexOfStyle = ListUtils.getColumnIndex(_cursor, "style");
            final int _cursorIndexOfBgImages = ListUtils.getColumnIndex(_cursor, "bg_images");
            final int _cursorIndexOfGif = ListUtils.getColumnIndex(_cursor, "gif");
            final int _cursorIndexOfSelectedGif = ListUtils.getColumnIndex(_cursor, "selected_gif");
            final int _cursorIndexOfGifFrames = ListUtils.getColumnIndex(_cursor, "gif_frames");
            final int _cursorIndexOfPhotoFrame = ListUtils.getColumnIndex(_cursor, "photo_frame");
            final int _cursorIndexOfBgImagesConfigForFrame = ListUtils.getColumnIndex(_cursor, "bg_images_config_for_frame");
            final int _cursorIndexOfBgsLoopIntervalMs = ListUtils.getColumnIndex(_cursor, "bgs_loop_interval_ms");
            final int _cursorIndexOfContentText = ListUtils.getColumnIndex(_cursor, "content_text");
            final int _cursorIndexOfContentExtra = ListUtils.getColumnIndex(_cursor, "content_extra");
            final int _cursorIndexOfFontColor = ListUtils.getColumnIndex(_cursor, "font_color");
            final int _cursorIndexOfFontShadow = ListUtils.getColumnIndex(_cursor, "font_shadow");
            final int _cursorIndexOfFont = ListUtils.getColumnIndex(_cursor, "font");
            final int _cursorIndexOfCountdown = ListUtils.getColumnIndex(_cursor, "countdown");
            final int _cursorIndexOfCountStartTime = ListUtils.getColumnIndex(_cursor, "count_start_time");
            final int _cursorIndexOfCountEndTime = ListUtils.getColumnIndex(_cursor, "count_end_time");
            final int _cursorIndexOfTimeUnit = ListUtils.getColumnIndex(_cursor, "time_unit");
            final int _cursorIndexOfHandleColor = ListUtils.getColumnIndex(_cursor, "handle_color");
            final int _cursorIndexOfBgColorStyle = ListUtils.getColumnIndex(_cursor, "bg_color_style");
            final int _cursorIndexOfDisplaySet = ListUtils.getColumnIndex(_cursor, "display_set");
            final int _cursorIndexOfVipWidget = ListUtils.getColumnIndex(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = ListUtils.getColumnIndex(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = ListUtils.getColumnIndex(_cursor, "update_time");
            final ArrayList<WidgetData> _result = new ArrayList<WidgetData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WidgetData _item_1;
                _item_1 = new WidgetData();
                _item_1.timestamp = _cursor.getLong(_cursorIndexOfId);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfWidgetType);
                _item_1.contentType = AppUtils.valueOfOrNull(_tmp_2);
                _item_1.widgetId = _cursor.getLong(_cursorIndexOfTemplateId);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfStyle);
                _item_1.widgetType = StackTraceTrimmer.fromValue(_tmp_4);
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfBgImages);
                _item_1.bgInfos = BgInfoJson.parseBgInfos(_tmp_6);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfGif);
                _item_1.gifPaths = StringListJson.parseStringList(_tmp_8);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfSelectedGif);
                _item_1.bgPaths = StringListJson.parseStringList(_tmp_10);
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfGifFrames);
                _item_1.bgPathMap = MapJson.parseMap(_tmp_12);
                _item_1.photoFrameId = _cursor.getString(_cursorIndexOfPhotoFrame);
                final String _tmp_14;
                _tmp_14 = _cursor.getString(_cursorIndexOfBgImagesConfigForFrame);
                _item_1.photoFramePackages = PhotoFramePackageJson.parsePhotoFramePackages(_tmp_14);
                _item_1.layoutId = _cursor.getInt(_cursorIndexOfBgsLoopIntervalMs);
                _item_1.title = _cursor.getString(_cursorIndexOfContentText);
                final String _tmp_16;
                _tmp_16 = _cursor.getString(_cursorIndexOfContentExtra);
                _item_1.extra = ActivityLauncher.parseExtra(_tmp_16);
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfFontColor);
                _item_1.style = ActivityLauncher.styleFromValue(_tmp_18);
                final String _tmp_20;
                _tmp_20 = _cursor.getString(_cursorIndexOfFontShadow);
                _item_1.shadow = StackTraceTrimmer.parseShadow(_tmp_20);
                _item_1.packageName = _cursor.getString(_cursorIndexOfFont);
                final int _tmp_22;
                _tmp_22 = _cursor.getInt(_cursorIndexOfCountdown);
                _item_1.useSecondaryDate = _tmp_22 != 0;
                final long _tmp_23;
                _tmp_23 = _cursor.getLong(_cursorIndexOfCountStartTime);
                _item_1.primaryDate = StackTraceTrimmer.fromMillis(_tmp_23);
                final long _tmp_25;
                _tmp_25 = _cursor.getLong(_cursorIndexOfCountEndTime);
                _item_1.secondaryDate = StackTraceTrimmer.fromMillis(_tmp_25);
                final int _tmp_27;
                _tmp_27 = _cursor.getInt(_cursorIndexOfTimeUnit);
                _item_1.timeUnit = AppUtils.timeUnitOf(_tmp_27);
                _item_1.repeatCount = _cursor.getInt(_cursorIndexOfHandleColor);
                _item_1.refreshDays = _cursor.getInt(_cursorIndexOfBgColorStyle);
                _item_1.flagMask = _cursor.getInt(_cursorIndexOfDisplaySet);
                final int _tmp_29;
                _tmp_29 = _cursor.getInt(_cursorIndexOfVipWidget);
                _item_1.finished = _tmp_29 != 0;
                final long _tmp_30;
                _tmp_30 = _cursor.getLong(_cursorIndexOfCreateTime);
                _item_1.createTime = AppConfig.millisToDate(_tmp_30);
                final long _tmp_32;
                _tmp_32 = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item_1.updateTime = AppConfig.millisToDate(_tmp_32);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Matches rows whose font starts with group or whose bg_images JSON contains it anywhere; the
     * same string fills both placeholders. SQLite's LIKE ignores ASCII case and treats % and _ in
     * group as wildcards, so group a_c also matches a font starting with abc. A null group turns
     * both patterns into NULL, and the result is empty.
     */
    @Override
    public final ArrayList<WidgetData> findByGroup(String group) {
        // The first pattern is group followed by %, a prefix test on font; the second wraps group
        // in % on both sides, a substring test on the bg_images JSON text.
        final String _sql = "SELECT `mw_widget_preset`.`id` AS `id`, `mw_widget_preset`.`widget_type` AS `widget_type`, `mw_widget_preset`.`template_id` AS `template_id`, `mw_widget_preset`.`style` AS `style`, `mw_widget_preset`.`bg_images` AS `bg_images`, `mw_widget_preset`.`gif` AS `gif`, `mw_widget_preset`.`selected_gif` AS `selected_gif`, `mw_widget_preset`.`gif_frames` AS `gif_frames`, `mw_widget_preset`.`photo_frame` AS `photo_frame`, `mw_widget_preset`.`bg_images_config_for_frame` AS `bg_images_config_for_frame`, `mw_widget_preset`.`bgs_loop_interval_ms` AS `bgs_loop_interval_ms`, `mw_widget_preset`.`content_text` AS `content_text`, `mw_widget_preset`.`content_extra` AS `content_extra`, `mw_widget_preset`.`font_color` AS `font_color`, `mw_widget_preset`.`font_shadow` AS `font_shadow`, `mw_widget_preset`.`font` AS `font`, `mw_widget_preset`.`countdown` AS `countdown`, `mw_widget_preset`.`count_start_time` AS `count_start_time`, `mw_widget_preset`.`count_end_time` AS `count_end_time`, `mw_widget_preset`.`time_unit` AS `time_unit`, `mw_widget_preset`.`handle_color` AS `handle_color`, `mw_widget_preset`.`bg_color_style` AS `bg_color_style`, `mw_widget_preset`.`display_set` AS `display_set`, `mw_widget_preset`.`vip_widget` AS `vip_widget`, `mw_widget_preset`.`create_time` AS `create_time`, `mw_widget_preset`.`update_time` AS `update_time` FROM  mw_widget_preset  WHERE font like   ? || '%'  or bg_images like '%' || ? || '%' ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // existsByName uses this same WHERE clause and binding, so the two return consistent
        // answers only while they are changed together.
        if (group == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, group);
        }
        _argIndex = 2;
        if (group == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, group);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfId = ListUtils.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfWidgetType = ListUtils.getColumnIndex(_cursor, "widget_type");
            final int _cursorIndexOfTemplateId = ListUtils.getColumnIndex(_cursor, "template_id");
            final int _cursorIndexOfStyle = ListUtils.getColumnIndex(_cursor, "style");
            final int _cursorIndexOfBgImages = ListUtils.getColumnIndex(_cursor, "bg_images");
            final int _cursorIndexOfGif = ListUtils.getColumnIndex(_cursor, "gif");
            final int _cursorIndexOfSelectedGif = ListUtils.getColumnIndex(_cursor, "selected_gif");
            final int _cursorIndexOfGifFrames = ListUtils.getColumnIndex(_cursor, "gif_frames");
            final int _cursorIndexOfPhotoFrame = ListUtils.getColumnIndex(_cursor, "photo_frame");
            final int _cursorIndexOfBgImagesConfigForFrame = ListUtils.getColumnIndex(_cursor, "bg_images_config_for_frame");
            final int _cursorIndexOfBgsLoopIntervalMs = ListUtils.getColumnIndex(_cursor, "bgs_loop_interval_ms");
            final int _cursorIndexOfContentText = ListUtils.getColumnIndex(_cursor, "content_text");
            final int _cursorIndexOfContentExtra = ListUtils.getColumnIndex(_cursor, "content_extra");
            final int _cursorIndexOfFontColor = ListUtils.getColumnIndex(_cursor, "font_color");
            final int _cursorIndexOfFontShadow = ListUtils.getColumnIndex(_cursor, "font_shadow");
            final int _cursorIndexOfFont = ListUtils.getColumnIndex(_cursor, "font");
            final int _cursorIndexOfCountdown = ListUtils.getColumnIndex(_cursor, "countdown");
            final int _cursorIndexOfCountStartTime = ListUtils.getColumnIndex(_cursor, "count_start_time");
            final int _cursorIndexOfCountEndTime = ListUtils.getColumnIndex(_cursor, "count_end_time");
            final int _cursorIndexOfTimeUnit = ListUtils.getColumnIndex(_cursor, "time_unit");
            final int _cursorIndexOfHandleColor = ListUtils.getColumnIndex(_cursor, "handle_color");
            final int _cursorIndexOfBgColorStyle = ListUtils.getColumnIndex(_cursor, "bg_color_style");
            final int _cursorIndexOfDisplaySet = ListUtils.getColumnIndex(_cursor, "display_set");
            final int _cursorIndexOfVipWidget = ListUtils.getColumnIndex(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = ListUtils.getColumnIndex(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = ListUtils.getColumnIndex(_cursor, "update_time");
            final ArrayList<WidgetData> _result = new ArrayList<WidgetData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WidgetData _item_1;
                _item_1 = new WidgetData();
                _item_1.timestamp = _cursor.getLong(_cursorIndexOfId);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfWidgetType);
                _item_1.contentType = AppUtils.valueOfOrNull(_tmp_2);
                _item_1.widgetId = _cursor.getLong(_cursorIndexOfTemplateId);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfStyle);
                _item_1.widgetType = StackTraceTrimmer.fromValue(_tmp_4);
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfBgImages);
                _item_1.bgInfos = BgInfoJson.parseBgInfos(_tmp_6);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfGif);
                _item_1.gifPaths = StringListJson.parseStringList(_tmp_8);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfSelectedGif);
                _item_1.bgPaths = StringListJson.parseStringList(_tmp_10);
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfGifFrames);
                _item_1.bgPathMap = MapJson.parseMap(_tmp_12);
                _item_1.photoFrameId = _cursor.getString(_cursorIndexOfPhotoFrame);
                final String _tmp_14;
                _tmp_14 = _cursor.getString(_cursorIndexOfBgImagesConfigForFrame);
                _item_1.photoFramePackages = PhotoFramePackageJson.parsePhotoFramePackages(_tmp_14);
                _item_1.layoutId = _cursor.getInt(_cursorIndexOfBgsLoopIntervalMs);
                _item_1.title = _cursor.getString(_cursorIndexOfContentText);
                final String _tmp_16;
                _tmp_16 = _cursor.getString(_cursorIndexOfContentExtra);
                _item_1.extra = ActivityLauncher.parseExtra(_tmp_16);
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfFontColor);
                _item_1.style = ActivityLauncher.styleFromValue(_tmp_18);
                final String _tmp_20;
                _tmp_20 = _cursor.getString(_cursorIndexOfFontShadow);
                _item_1.shadow = StackTraceTrimmer.parseShadow(_tmp_20);
                _item_1.packageName = _cursor.getString(_cursorIndexOfFont);
                final int _tmp_22;
                _tmp_22 = _cursor.getInt(_cursorIndexOfCountdown);
                _item_1.useSecondaryDate = _tmp_22 != 0;
                final long _tmp_23;
                _tmp_23 = _cursor.getLong(_cursorIndexOfCountStartTime);
                _item_1.primaryDate = StackTraceTrimmer.fromMillis(_tmp_23);
                final long _tmp_25;
                _tmp_25 = _cursor.getLong(_cursorIndexOfCountEndTime);
                _item_1.secondaryDate = StackTraceTrimmer.fromMillis(_tmp_25);
                final int _tmp_27;
                _tmp_27 = _cursor.getInt(_cursorIndexOfTimeUnit);
                _item_1.timeUnit = AppUtils.timeUnitOf(_tmp_27);
                _item_1.repeatCount = _cursor.getInt(_cursorIndexOfHandleColor);
                _item_1.refreshDays = _cursor.getInt(_cursorIndexOfBgColorStyle);
                _item_1.flagMask = _cursor.getInt(_cursorIndexOfDisplaySet);
                final int _tmp_29;
                _tmp_29 = _cursor.getInt(_cursorIndexOfVipWidget);
                _item_1.finished = _tmp_29 != 0;
                final long _tmp_30;
                _tmp_30 = _cursor.getLong(_cursorIndexOfCreateTime);
                _item_1.createTime = AppConfig.millisToDate(_tmp_30);
                final long _tmp_32;
                _tmp_32 = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item_1.updateTime = AppConfig.millisToDate(_tmp_32);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Substring search of content_extra, the serialized extra text; rows with NULL content_extra
     * are dropped before the LIKE. The match runs on raw text, so the keyword hits wherever it
     * occurs in that text, keys included.
     */
    @Override
    public final ArrayList<WidgetData> findByGroupId(String keyword) {
        final String _sql = "SELECT `mw_widget_preset`.`id` AS `id`, `mw_widget_preset`.`widget_type` AS `widget_type`, `mw_widget_preset`.`template_id` AS `template_id`, `mw_widget_preset`.`style` AS `style`, `mw_widget_preset`.`bg_images` AS `bg_images`, `mw_widget_preset`.`gif` AS `gif`, `mw_widget_preset`.`selected_gif` AS `selected_gif`, `mw_widget_preset`.`gif_frames` AS `gif_frames`, `mw_widget_preset`.`photo_frame` AS `photo_frame`, `mw_widget_preset`.`bg_images_config_for_frame` AS `bg_images_config_for_frame`, `mw_widget_preset`.`bgs_loop_interval_ms` AS `bgs_loop_interval_ms`, `mw_widget_preset`.`content_text` AS `content_text`, `mw_widget_preset`.`content_extra` AS `content_extra`, `mw_widget_preset`.`font_color` AS `font_color`, `mw_widget_preset`.`font_shadow` AS `font_shadow`, `mw_widget_preset`.`font` AS `font`, `mw_widget_preset`.`countdown` AS `countdown`, `mw_widget_preset`.`count_start_time` AS `count_start_time`, `mw_widget_preset`.`count_end_time` AS `count_end_time`, `mw_widget_preset`.`time_unit` AS `time_unit`, `mw_widget_preset`.`handle_color` AS `handle_color`, `mw_widget_preset`.`bg_color_style` AS `bg_color_style`, `mw_widget_preset`.`display_set` AS `display_set`, `mw_widget_preset`.`vip_widget` AS `vip_widget`, `mw_widget_preset`.`create_time` AS `create_time`, `mw_widget_preset`.`update_time` AS `update_time` FROM mw_widget_preset WHERE content_extra NOT NULL AND content_extra like '%' || ? || '%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null keyword makes the pattern NULL, so no row matches and the list is empty.
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfId = ListUtils.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfWidgetType = ListUtils.getColumnIndex(_cursor, "widget_type");
            final int _cursorIndexOfTemplateId = ListUtils.getColumnIndex(_cursor, "template_id");
            final int _cursorIndexOfStyle = ListUtils.getColumnIndex(_cursor, "style");
            final int _cursorIndexOfBgImages = ListUtils.getColumnIndex(_cursor, "bg_images");
            final int _cursorIndexOfGif = ListUtils.getColumnIndex(_cursor, "gif");
            final int _cursorIndexOfSelectedGif = ListUtils.getColumnIndex(_cursor, "selected_gif");
            final int _cursorIndexOfGifFrames = ListUtils.getColumnIndex(_cursor, "gif_frames");
            final int _cursorIndexOfPhotoFrame = ListUtils.getColumnIndex(_cursor, "photo_frame");
            final int _cursorIndexOfBgImagesConfigForFrame = ListUtils.getColumnIndex(_cursor, "bg_images_config_for_frame");
            final int _cursorIndexOfBgsLoopIntervalMs = ListUtils.getColumnIndex(_cursor, "bgs_loop_interval_ms");
            final int _cursorIndexOfContentText = ListUtils.getColumnIndex(_cursor, "content_text");
            final int _cursorIndexOfContentExtra = ListUtils.getColumnIndex(_cursor, "content_extra");
            final int _cursorIndexOfFontColor = ListUtils.getColumnIndex(_cursor, "font_color");
            final int _cursorIndexOfFontShadow = ListUtils.getColumnIndex(_cursor, "font_shadow");
            final int _cursorIndexOfFont = ListUtils.getColumnIndex(_cursor, "font");
            final int _cursorIndexOfCountdown = ListUtils.getColumnIndex(_cursor, "countdown");
            final int _cursorIndexOfCountStartTime = ListUtils.getColumnIndex(_cursor, "count_start_time");
            final int _cursorIndexOfCountEndTime = ListUtils.getColumnIndex(_cursor, "count_end_time");
            final int _cursorIndexOfTimeUnit = ListUtils.getColumnIndex(_cursor, "time_unit");
            final int _cursorIndexOfHandleColor = ListUtils.getColumnIndex(_cursor, "handle_color");
            final int _cursorIndexOfBgColorStyle = ListUtils.getColumnIndex(_cursor, "bg_color_style");
            final int _cursorIndexOfDisplaySet = ListUtils.getColumnIndex(_cursor, "display_set");
            final int _cursorIndexOfVipWidget = ListUtils.getColumnIndex(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = ListUtils.getColumnIndex(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = ListUtils.getColumnIndex(_cursor, "update_time");
            final ArrayList<WidgetData> _result = new ArrayList<WidgetData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WidgetData _item;
                _item = new WidgetData();
                _item.timestamp = _cursor.getLong(_cursorIndexOfId);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfWidgetType);
                _item.contentType = AppUtils.valueOfOrNull(_tmp);
                _item.widgetId = _cursor.getLong(_cursorIndexOfTemplateId);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStyle);
                _item.widgetType = StackTraceTrimmer.fromValue(_tmp_2);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfBgImages);
                _item.bgInfos = BgInfoJson.parseBgInfos(_tmp_4);
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfGif);
                _item.gifPaths = StringListJson.parseStringList(_tmp_6);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfSelectedGif);
                _item.bgPaths = StringListJson.parseStringList(_tmp_8);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfGifFrames);
                _item.bgPathMap = MapJson.parseMap(_tmp_10);
                _item.photoFrameId = _cursor.getString(_cursorIndexOfPhotoFrame);
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfBgImagesConfigForFrame);
                _item.photoFramePackages = PhotoFramePackageJson.parsePhotoFramePackages(_tmp_12);
                _item.layoutId = _cursor.getInt(_cursorIndexOfBgsLoopIntervalMs);
                _item.title = _cursor.getString(_cursorIndexOfContentText);
                final String _tmp_14;
                _tmp_14 = _cursor.getString(_cursorIndexOfContentExtra);
                _item.extra = ActivityLauncher.parseExtra(_tmp_14);
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfFontColor);
                _item.style = ActivityLauncher.styleFromValue(_tmp_16);
                final String _tmp_18;
                _tmp_18 = _cursor.getString(_cursorIndexOfFontShadow);
                _item.shadow = StackTraceTrimmer.parseShadow(_tmp_18);
                _item.packageName = _cursor.getString(_cursorIndexOfFont);
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfCountdown);
                _item.useSecondaryDate = _tmp_20 != 0;
                final long _tmp_21;
                _tmp_21 = _cursor.getLong(_cursorIndexOfCountStartTime);
                _item.primaryDate = StackTraceTrimmer.fromMillis(_tmp_21);
                final long _tmp_23;
                _tmp_23 = _cursor.getLong(_cursorIndexOfCountEndTime);
                _item.secondaryDate = StackTraceTrimmer.fromMillis(_tmp_23);
                final int _tmp_25;
                _tmp_25 = _cursor.getInt(_cursorIndexOfTimeUnit);
                _item.timeUnit = AppUtils.timeUnitOf(_tmp_25);
                _item.repeatCount = _cursor.getInt(_cursorIndexOfHandleColor);
                _item.refreshDays = _cursor.getInt(_cursorIndexOfBgColorStyle);
                _item.flagMask = _cursor.getInt(_cursorIndexOfDisplaySet);
                final int _tmp_27;
                _tmp_27 = _cursor.getInt(_cursorIndexOfVipWidget);
                _item.finished = _tmp_27 != 0;
                final long _tmp_28;
                _tmp_28 = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = AppConfig.millisToDate(_tmp_28);
                final long _tmp_30;
                _tmp_30 = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.updateTime = AppConfig.millisToDate(_tmp_30);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the rows findByGroup would return, without building them, and reports whether there
     * is at least one; count(id) does not count rows whose id is NULL.
     */
    @Override
    public final boolean existsByName(String value) {
        final String _sql = "SELECT count(id) FROM mw_widget_preset WHERE font like   ? || '%'  or bg_images like '%' || ? || '%' ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (value == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, value);
        }
        _argIndex = 2;
        if (value == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, value);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final boolean _result;
            // An aggregate count always yields one row, so the false branch only covers a cursor
            // that comes back empty.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns each distinct non-empty font value once; GROUP BY collapses duplicates and the order
     * is left to SQLite.
     */
    @Override
    public final ArrayList<String> listActive() {
        final String _sql = "SELECT font FROM  mw_widget_preset WHERE font NOT NULL AND font!='' GROUP BY font";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final ArrayList<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Column 0 is the only column selected, the font text.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * True when at least one preset's widget_type equals the nameOrEmpty text of the given type.
     */
    @Override
    public final boolean existsByCriteria(WidgetType widgetType) {
        final String _sql = "SELECT count(1) FROM mw_widget_preset WHERE widget_type=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        String _tmp_1 = AppUtils.nameOrEmpty(widgetType);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(0);
                _result = _tmp_2 != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Ids of presets with the given widget_type, in no set order; an empty list when none match.
     */
    @Override
    public final ArrayList<Long> findByCriteria(WidgetType widgetType) {
        final String _sql = "SELECT id FROM mw_widget_preset WHERE widget_type=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        String _tmp_1 = AppUtils.nameOrEmpty(widgetType);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final ArrayList<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Long _item;
                // The isNull check keeps a NULL id as a null element instead of reading it as 0.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getLong(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Ids of presets whose widget_type is fixed to WidgetType.Release and whose style equals the
     * given value; only the style is a parameter.
     */
    @Override
    public final ArrayList<Long> findByFilter(WidgetStyle widgetStyle) {
        final String _sql = "SELECT id FROM mw_widget_preset WHERE widget_type=? AND style=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        String _tmp_1 = AppUtils.nameOrEmpty(WidgetType.Release);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }
        _argIndex = 2;
        // Bound with StackTraceTrimmer.toValue, the same conversion the binders use for the style
        // column.
        _statement.bindLong(_argIndex, StackTraceTrimmer.toValue(widgetStyle));
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final ArrayList<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Long _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getLong(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * True when at least one preset of type WidgetType.Image has a photo_frame that is neither
     * NULL nor empty; the type is fixed in the code, not passed in.
     */
    @Override
    public final boolean hasAny() {
        final String _sql = "SELECT count(1) FROM mw_widget_preset WHERE widget_type=? AND photo_frame NOT NULL AND photo_frame!=''";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        String _tmp_1 = AppUtils.nameOrEmpty(WidgetType.Image);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(0);
                _result = _tmp_2 != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
