/*
 * Implements the Room database behind DBDataManager: it tells Room which sixteen tables exist, how
 * to create, drop, check and empty them, and hands out one DAO object per accessor. RoomDatabase
 * builds the invalidation tracker from createInvalidationTracker() and gets its SQLite helper from
 * createOpenHelper(). The RoomOpenHelper built there drives the delegate: createAllTables() for a
 * new file, the migration hooks or dropAllTables() on a version change, onValidateSchema() to
 * compare the stored layout with the expected one, and onOpen() once the database can be used. The
 * DAO getters all lock on this instance, and each creates its object on first call and caches it
 * in a volatile field. clearAllTables() empties the same sixteen tables inside one transaction and
 * first checks that it is not on the main thread.
 */
package com.telnerex.magicwidgets.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.cache.AppDatabase;
import app.cache.AstronomyDao;
import app.cache.AstronomyDao2;
import app.cache.AstronomyExpendDao;
import app.cache.AstronomyQueries;
import app.cache.MimeTecDao;
import app.cache.MimeTecDao2;
import app.cache.RenderCallback;
import app.cache.HistoryTodayDao;
import app.cache.HistoryTodayQueries;
import app.cache.DaldaLixDao;
import app.cache.DaldaLixDaoImpl;
import app.cache.PhotoFrameDao;
import app.cache.PhotoFrameDaoImpl;
import app.cache.ScheduleDao;
import app.cache.WidgetScheduleDao;
import app.cache.TaskDao;
import app.cache.TaskDao2;
import app.cache.TemplateDao;
import app.cache.WidgetTemplateDao;
import app.cache.TextLayerTemplateDao;
import app.cache.UseSettingDaoImpl;
import app.cache.WidgetActivityDao;
import app.cache.WidgetActivityDaoImpl;
import app.cache.WidgetDao;
import app.cache.WidgetDao2;
import app.cache.WidgetDatabase;
import app.cache.WidgetInteractionDao;
import app.cache.WidgetInteractionDao2;
import app.cache.WidgetMoodDaoImpl;
import app.cache.WidgetPresetDaoImpl;
import app.cache.WidgetTextLayerTemplateDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


/**
 * Holds one lazily created DAO per field and, through createOpenHelper(), the callback that
 * creates, drops and checks the sixteen mw_ tables. The table list in createInvalidationTracker(),
 * the CREATE statements, the DROP statements and the checks in onValidateSchema() all name the same sixteen tables in the same order, so a table added or
 * renamed in one place has to change in all four.
 */
public final class DBDataManager_Impl extends DBDataManager {
    /**
     * Null until getDaldaLixDao() first runs, then fixed for the life of this instance. It is
     * volatile so the getter's unlocked read sees an object fully built inside the lock; without
     * volatile, another thread could see the reference before the constructor's writes are
     * visible.
     */
    public volatile DaldaLixDaoImpl _coinsRecordDao;

    /**
     * Cache behind getPhotoFrameDao(): null until that getter's first call, then the one
     * PhotoFrameDaoImpl every later call returns. It is volatile for the same reason as
     * _coinsRecordDao.
     */
    public volatile PhotoFrameDaoImpl _photoFrameDao;

    /**
     * Cache behind getTextLayerTemplateDao(), which hands this WidgetTextLayerTemplateDaoImpl out
     * under the TextLayerTemplateDao type.
     */
    public volatile WidgetTextLayerTemplateDaoImpl _widgetTextLayerTemplateDao;

    /**
     * Cache behind getActivityDao(), which returns this WidgetActivityDaoImpl as a
     * WidgetActivityDao.
     */
    public volatile WidgetActivityDaoImpl _widgetActivityDao;

    /**
     * Cache behind getAstronomyDao(). The field is typed as the concrete AstronomyDao, but the
     * getter declares AstronomyQueries as its return type.
     */
    public volatile AstronomyDao _astronomyDao;

    /**
     * Holds an AstronomyDao2, which getAstronomyExpendDao() returns as an AstronomyExpendDao.
     */
    public volatile AstronomyDao2 _astronomyExpendDao;

    /**
     * Holds the MimeTecDao that getMimeTecDao() returns under the RenderCallback type.
     */
    public volatile MimeTecDao _mimeTecDao;

    /**
     * Holds a WidgetDatabase object. getMimeTecExpendDao() creates it and returns it as
     * WidgetDao2, so this is the field to look at when tracing that getter.
     */
    public volatile WidgetDatabase _magicWidgetDao;

    /**
     * Holds the HistoryTodayDao that getHistoryTodayDao() returns as HistoryTodayQueries.
     */
    public volatile HistoryTodayDao _historyTodayDao;

    /**
     * Holds a WidgetMoodDaoImpl. It is created and returned by getMoodDao(), whose declared type
     * is AppDatabase.
     */
    public volatile WidgetMoodDaoImpl _memoryDayDao;

    /**
     * Holds a WidgetInteractionDao2. It is created and returned by getInteractionDao() as a
     * WidgetInteractionDao.
     */
    public volatile WidgetInteractionDao2 _frogDao;

    /**
     * Holds the WidgetPresetDaoImpl that getWidgetPresetDao() returns under the WidgetDao type.
     */
    public volatile WidgetPresetDaoImpl _widgetPresetDao;

    /**
     * Holds the ScheduleDao that getScheduleDao() returns as a WidgetScheduleDao.
     */
    public volatile ScheduleDao _scheduleDao;

    /**
     * Holds a TaskDao2. It is created and returned by getTaskDao() as a TaskDao.
     */
    public volatile TaskDao2 _taskDao;

    /**
     * Holds a TemplateDao. It is created and returned by getWidgetTemplateDao() as a
     * WidgetTemplateDao.
     */
    public volatile TemplateDao _magicPresetUsageDao;

    /**
     * Holds a UseSettingDaoImpl. It is created and returned by getUseSettingDao() under the
     * MimeTecDao2 type.
     */
    public volatile UseSettingDaoImpl _useSettingDao;

    /**
     * RoomDatabase calls this once to build its change tracker. The varargs names are the only
     * tables the tracker knows, so an observer asking about a name outside this list is refused
     * instead of being notified.
     */
    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        // Empty map: no table here is paired with a shadow table, so each listed name is tracked
        // as itself.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        // Empty view map: no view name expands to these tables, so observers must name the tables
        // directly.
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Sixteen names, matching the sixteen CREATE TABLE statements in createAllTables() one for one.
        // room_master_table is left out here, just as it is left out of the drops in dropAllTables().
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mw_widget_template",
                "mw_widget_preset", "mw_widget_use_setting", "mw_widget_schedule", "mw_widget_daily_word",
                "mw_widget_daily_word_expend", "mw_magic_coins_record", "mw_widget_task", "mw_photo_frame_db",
                "mw_widget_text_layer_template", "mw_widget_astronomy", "mw_widget_astronomy_expend",
                "mw_widget_history_today", "mw_widget_mood", "mw_widget_interaction", "mw_widget_activity");
    }

    /**
     * Builds the RoomOpenHelper around an anonymous delegate whose schema version is 18, together
     * with the two hash strings passed after it. It then checks the context, wraps the helper in a
     * SupportSQLiteOpenHelper.Configuration, and asks the configured factory for the helper that
     * Room opens. RoomOpenHelper decides which delegate method runs: create for a new file, the
     * migration path when the stored version differs from 18, and validation plus onOpen when the
     * file is opened.
     */
    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The hash literal that createAllTables() writes into room_master_table is the same string as the first
        // literal passed after this callback. Editing one without the other makes them differ.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(18) {
            // Runs when the database file is new. Every statement uses IF NOT EXISTS, so a table
            // that already exists with a different layout is left as it is; only
            // onValidateSchema() would notice the difference.
            @Override
            public final void createAllTables(SupportSQLiteDatabase _db) {
                // The id is declared NOT NULL and is the primary key, but has no AUTOINCREMENT, so
                // rows keep whatever id the inserting code supplies. countdown is NOT NULL with no
                // DEFAULT, so every insert has to give it a value.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_template` (`id` INTEGER NOT NULL, `widget_type` TEXT, `style` INTEGER, `bg_image` TEXT, `bg_color` INTEGER, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `vip_widget` INTEGER NOT NULL DEFAULT 0, `weight` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER, `time_unit` INTEGER, `bg_image_preview` TEXT, `bg_image_mid_preview` TEXT, `bg_image_preview_en` TEXT, `bg_image_mid_preview_en` TEXT, `photo_frame_preview_image` TEXT, `photo_frame_zip_url` TEXT, `gif_frames` TEXT DEFAULT '{}', `style_version` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
                // AUTOINCREMENT makes SQLite hand out ids above any id ever used in this table,
                // even after rows are deleted. Several columns carry DEFAULT clauses that fill in
                // omitted values, for example template_id becomes -1 and bg_color_style becomes 3.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_preset` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widget_type` TEXT, `template_id` INTEGER NOT NULL DEFAULT -1, `style` INTEGER, `bg_images` TEXT DEFAULT '[]', `gif` TEXT DEFAULT '[]', `selected_gif` TEXT DEFAULT '[]', `gif_frames` TEXT DEFAULT '{}', `photo_frame` TEXT, `bg_images_config_for_frame` TEXT DEFAULT '[]', `bgs_loop_interval_ms` INTEGER NOT NULL DEFAULT -1, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font_shadow` TEXT, `font` TEXT, `countdown` INTEGER NOT NULL, `count_start_time` INTEGER DEFAULT -1, `count_end_time` INTEGER DEFAULT -1, `time_unit` INTEGER, `handle_color` INTEGER NOT NULL DEFAULT 1, `bg_color_style` INTEGER NOT NULL DEFAULT 3, `display_set` INTEGER NOT NULL, `vip_widget` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER)");
                // widget_id is the primary key, so there is at most one row per widget_id, and a
                // second insert with the same value conflicts.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_use_setting` (`widget_id` INTEGER NOT NULL, `preset_id` INTEGER NOT NULL, `widget_size` INTEGER, `widget_type` TEXT, `showed_guide` INTEGER NOT NULL DEFAULT 0, `use_set_extra` TEXT DEFAULT '{}', PRIMARY KEY(`widget_id`))");
                // cycle is TEXT here, while mw_widget_task declares its own cycle column as
                // INTEGER. The two must stay that way in their validation maps.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_schedule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` INTEGER NOT NULL, `event` TEXT, `day` INTEGER, `start_time` INTEGER, `end_time` INTEGER, `cycle` TEXT, `color` INTEGER, `update_time` INTEGER)");
                // Every column except favored_time is NOT NULL, and none of them has a DEFAULT, so
                // inserts must supply all six.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_daily_word` (`id` INTEGER NOT NULL, `word_en` TEXT NOT NULL, `word_cn` TEXT NOT NULL, `bg_url` TEXT NOT NULL, `font` TEXT NOT NULL, `favored` INTEGER NOT NULL, `favored_time` INTEGER, PRIMARY KEY(`id`))");
                // A two-column table keyed by word_id, so it holds one word_showed_day value per
                // word id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_daily_word_expend` (`word_id` INTEGER NOT NULL, `word_showed_day` INTEGER NOT NULL, PRIMARY KEY(`word_id`))");
                // An AUTOINCREMENT id. preset_id and consume_content are NOT NULL but have DEFAULT
                // clauses, so inserts may omit them. create_day is TEXT, while create_date is
                // INTEGER.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_magic_coins_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `coins_count` INTEGER NOT NULL, `coins_desc` TEXT NOT NULL, `coins_type` TEXT NOT NULL, `preset_id` INTEGER NOT NULL DEFAULT -1, `consume_content` TEXT NOT NULL DEFAULT '', `create_day` TEXT NOT NULL, `create_date` INTEGER)");
                // pre_id, cycle and completed are NOT NULL with no DEFAULT. The date columns may
                // be NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_task` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pre_id` INTEGER NOT NULL, `task` TEXT, `remind_date` INTEGER, `save_date` INTEGER, `complete_date` INTEGER, `cycle` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `update_date` INTEGER)");
                // The primary key is the TEXT column photo_frame_name, so this table is keyed by
                // name and has no integer id column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_photo_frame_db` (`photo_frame_name` TEXT NOT NULL, `bg_image_preview` TEXT, `bg_image_mid_preview` TEXT, `photo_frame_preview_image` TEXT, `photo_frame_zip_url` TEXT, `vip_frame` INTEGER NOT NULL, PRIMARY KEY(`photo_frame_name`))");
                // id is an explicit primary key without AUTOINCREMENT. vip is the only other NOT
                // NULL column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_text_layer_template` (`id` INTEGER NOT NULL, `preview_url_zh` TEXT, `preview_url_en` TEXT, `zip_url` TEXT, `vip` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The same shape as mw_widget_daily_word, minus the word and font columns: an
                // explicit id, NOT NULL image_url, text and favored, and a nullable favored_time.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_astronomy` (`id` INTEGER NOT NULL, `image_url` TEXT NOT NULL, `text` TEXT NOT NULL, `favored` INTEGER NOT NULL, `favored_time` INTEGER, PRIMARY KEY(`id`))");
                // The same pattern as mw_widget_daily_word_expend: one astronomy_showed_day value
                // per astronomy_id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_astronomy_expend` (`astronomy_id` INTEGER NOT NULL, `astronomy_showed_day` INTEGER NOT NULL, PRIMARY KEY(`astronomy_id`))");
                // type is the only NOT NULL column besides the AUTOINCREMENT id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_history_today` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `year` TEXT, `text` TEXT, `holiday` TEXT, `type` TEXT NOT NULL)");
                // The smallest table here: an AUTOINCREMENT id, a nullable category and a NOT NULL
                // save_time.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_mood` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` INTEGER, `save_time` INTEGER NOT NULL)");
                // Keyed by the TEXT column uid. location and the four counters are NOT NULL, and
                // none has a DEFAULT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_interaction` (`uid` TEXT NOT NULL, `name` TEXT, `location` TEXT NOT NULL, `steps` INTEGER NOT NULL, `send_likes` INTEGER NOT NULL, `received_likes` INTEGER NOT NULL, `not_upload_likes` INTEGER NOT NULL, `send_like_update_time` INTEGER, `update_time` INTEGER, PRIMARY KEY(`uid`))");
                // Four columns, all NOT NULL, with an AUTOINCREMENT id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_activity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `activity_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `content_id` INTEGER NOT NULL)");
                // Created after the sixteen data tables, and never dropped in dropAllTables().
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The row uses a fixed id, so OR REPLACE overwrites that single row each time this
                // runs instead of failing on a duplicate key.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '03c67933e2e987ae569f359824978e4a')");
            }

            // On a version change that no migration covers, RoomOpenHelper can take the
            // destructive path, which calls this and then createAllTables(). Every row in the
            // sixteen tables is lost when that happens.
            @Override
            public final void dropAllTables(SupportSQLiteDatabase _db) {
                // IF EXISTS lets each drop succeed on a file that lacks some of the tables. No
                // CREATE statement declares a REFERENCES clause, so the order of the drops does
                // not matter.
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_template`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_preset`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_use_setting`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_schedule`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_daily_word`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_daily_word_expend`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_magic_coins_record`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_task`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_photo_frame_db`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_text_layer_template`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_astronomy`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_astronomy_expend`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_history_today`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_mood`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_interaction`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_activity`");
                // This runs only after all sixteen drops have been issued, so any callback pass
                // sees the tables already gone.
                DBDataManager_Impl _database = DBDataManager_Impl.this;
                // The cast list comes from the base class. It is null when no callbacks were
                // registered, which the check on the next line skips over.
                List<RoomDatabase.Callback> _callbacks = (List<RoomDatabase.Callback>) _database.mCallbacks;
                if (_callbacks != null) {
                    // The size is read once before looping, so the loop visits exactly the
                    // callbacks present at that moment.
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // only null-checks each registered callback
                        _database.mCallbacks.get(_i).getClass();
                    }
                }
            }

            // Runs the same per-callback pass as dropAllTables(), but without touching any table.
            @Override
            public final void onCreate(SupportSQLiteDatabase _db) {
                DBDataManager_Impl _database = DBDataManager_Impl.this;
                List<RoomDatabase.Callback> _callbacks = (List<RoomDatabase.Callback>) _database.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // only null-checks each registered callback
                        _database.mCallbacks.get(_i).getClass();
                    }
                }
            }

            // Keeps the database handle, runs internalInitInvalidationTracker with it, and only then calls each registered
            // callback with that same handle.
            @Override
            public final void onOpen(SupportSQLiteDatabase _db) {
                // The field is assigned before internalInitInvalidationTracker and the callbacks run, so both already see it
                // set.
                DBDataManager_Impl.this.mDatabase = _db;
                DBDataManager_Impl.this.internalInitInvalidationTracker(_db);
                List<RoomDatabase.Callback> _callbacks = (List<RoomDatabase.Callback>) DBDataManager_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // Callbacks run in list order. Each receives the same handle that was just
                        // stored in mDatabase.
                        DBDataManager_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Left empty: nothing follows the migrations here. The schema check is a separate step
            // that RoomOpenHelper runs through onValidateSchema().
            @Override
            public final void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Called before migrations run, so SQL written in migrations works on tables without
            // Room's FTS content-sync triggers attached.
            @Override
            public final void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops the content-sync triggers that Room creates for FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares each of the sixteen tables, in creation order, with the layout read from
            // the open file. It returns on the first mismatch, so if mw_widget_task and
            // mw_widget_mood both differed, the message would name only mw_widget_task. A true
            // result with a null message means all sixteen matched.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The capacity equals the column count, 24 here. A HashMap of capacity 24 gets a
                // 32-slot table with a resize threshold of 24, so all 24 puts fit without growing.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_template = new HashMap<String, TableInfo.Column>(24);
                // Each entry mirrors one column of the CREATE statement in createAllTables(). The fourth argument
                // is 1 only for the primary-key column, the type string repeats the declared SQL
                // type, the boolean is true exactly where the column is NOT NULL, and the fifth
                // argument is the DEFAULT clause or null. A column changed in createAllTables() but not here
                // makes this map describe a different table from the one created.
                _columnsmw_widget_template.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("widget_type", new TableInfo.Column("widget_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("style", new TableInfo.Column("style", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("bg_image", new TableInfo.Column("bg_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("bg_color", new TableInfo.Column("bg_color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("content_text", new TableInfo.Column("content_text", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("content_extra", new TableInfo.Column("content_extra", "TEXT", false, 0, "'{}'", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("font_color", new TableInfo.Column("font_color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("font", new TableInfo.Column("font", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // countdown is NOT NULL but has a null default, matching its CREATE text, which
                // has NOT NULL and no DEFAULT clause.
                _columnsmw_widget_template.put("countdown", new TableInfo.Column("countdown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("count_time", new TableInfo.Column("count_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // true with "0" reflects vip_widget INTEGER NOT NULL DEFAULT 0 in the CREATE
                // statement.
                _columnsmw_widget_template.put("vip_widget", new TableInfo.Column("vip_widget", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("time_unit", new TableInfo.Column("time_unit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("bg_image_preview", new TableInfo.Column("bg_image_preview", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("bg_image_mid_preview", new TableInfo.Column("bg_image_mid_preview", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("bg_image_preview_en", new TableInfo.Column("bg_image_preview_en", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("bg_image_mid_preview_en", new TableInfo.Column("bg_image_mid_preview_en", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("photo_frame_preview_image", new TableInfo.Column("photo_frame_preview_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("photo_frame_zip_url", new TableInfo.Column("photo_frame_zip_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_template.put("gif_frames", new TableInfo.Column("gif_frames", "TEXT", false, 0, "'{}'", TableInfo.CREATED_FROM_ENTITY));
                // The last of the 24 columns. A column added to the CREATE statement needs a
                // matching put here, or the expected description will lack it.
                _columnsmw_widget_template.put("style_version", new TableInfo.Column("style_version", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // Both sets are empty, so the expected description declares no foreign keys and no
                // indices for this table.
                final HashSet _foreignKeysmw_widget_template = new HashSet<>(0);
                final HashSet _indicesmw_widget_template = new HashSet<>(0);
                // The expected description, assembled purely from the puts above.
                final TableInfo _infomw_widget_template = new TableInfo("mw_widget_template", _columnsmw_widget_template, _foreignKeysmw_widget_template, _indicesmw_widget_template);
                // Reads the live table description from the open database. A missing table yields
                // a description with no columns, which never equals the expected one.
                final TableInfo _existingmw_widget_template = TableInfo.read(_db, "mw_widget_template");
                // Equality covers the table name, the columns and their attributes, and the key
                // and index sets. The order of the puts is irrelevant because the columns sit in a
                // map.
                if (!_infomw_widget_template.equals(_existingmw_widget_template)) {
                    // The message names the table and, in parentheses, the entity class, then
                    // prints the expected and found descriptions one after the other.
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_template(com.telnerex.magicwidgets.db.entity.WidgetTemplateDB).\n"
                            + " Expected:\n" + _infomw_widget_template + "\n"
                            + " Found:\n" + _existingmw_widget_template);
                }
                // Capacity 26 for the 26 columns. HashMap(26) also starts with a 32-slot table and
                // a threshold of 24, so the 25th put doubles it to 64 slots; the capacity has no
                // effect on the comparison.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_preset = new HashMap<String, TableInfo.Column>(26);
                _columnsmw_widget_preset.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("widget_type", new TableInfo.Column("widget_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // NOT NULL with "-1" matches template_id INTEGER NOT NULL DEFAULT -1. A row
                // inserted without template_id therefore reads back as -1.
                _columnsmw_widget_preset.put("template_id", new TableInfo.Column("template_id", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("style", new TableInfo.Column("style", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("bg_images", new TableInfo.Column("bg_images", "TEXT", false, 0, "'[]'", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("gif", new TableInfo.Column("gif", "TEXT", false, 0, "'[]'", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("selected_gif", new TableInfo.Column("selected_gif", "TEXT", false, 0, "'[]'", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("gif_frames", new TableInfo.Column("gif_frames", "TEXT", false, 0, "'{}'", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("photo_frame", new TableInfo.Column("photo_frame", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("bg_images_config_for_frame", new TableInfo.Column("bg_images_config_for_frame", "TEXT", false, 0, "'[]'", TableInfo.CREATED_FROM_ENTITY));
                // Also NOT NULL with a -1 default, the same pairing as template_id.
                _columnsmw_widget_preset.put("bgs_loop_interval_ms", new TableInfo.Column("bgs_loop_interval_ms", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("content_text", new TableInfo.Column("content_text", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("content_extra", new TableInfo.Column("content_extra", "TEXT", false, 0, "'{}'", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("font_color", new TableInfo.Column("font_color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("font_shadow", new TableInfo.Column("font_shadow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("font", new TableInfo.Column("font", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("countdown", new TableInfo.Column("countdown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // count_start_time has a default of -1 but is not NOT NULL. An omitted value
                // becomes -1, while an explicit NULL is still stored as NULL.
                _columnsmw_widget_preset.put("count_start_time", new TableInfo.Column("count_start_time", "INTEGER", false, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("count_end_time", new TableInfo.Column("count_end_time", "INTEGER", false, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("time_unit", new TableInfo.Column("time_unit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // handle_color and bg_color_style are both NOT NULL with numeric defaults, 1 and
                // 3, copied from their DEFAULT clauses.
                _columnsmw_widget_preset.put("handle_color", new TableInfo.Column("handle_color", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("bg_color_style", new TableInfo.Column("bg_color_style", "INTEGER", true, 0, "3", TableInfo.CREATED_FROM_ENTITY));
                // display_set is NOT NULL with no DEFAULT, so every insert into mw_widget_preset
                // must set it.
                _columnsmw_widget_preset.put("display_set", new TableInfo.Column("display_set", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("vip_widget", new TableInfo.Column("vip_widget", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_preset.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_widget_preset = new HashSet<>(0);
                final HashSet _indicesmw_widget_preset = new HashSet<>(0);
                final TableInfo _infomw_widget_preset = new TableInfo("mw_widget_preset", _columnsmw_widget_preset, _foreignKeysmw_widget_preset, _indicesmw_widget_preset);
                final TableInfo _existingmw_widget_preset = TableInfo.read(_db, "mw_widget_preset");
                if (!_infomw_widget_preset.equals(_existingmw_widget_preset)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_preset(com.telnerex.magicwidgets.db.entity.WidgetPreset).\n"
                            + " Expected:\n" + _infomw_widget_preset + "\n"
                            + " Found:\n" + _existingmw_widget_preset);
                }
                // Six columns, with widget_id as primary key position 1.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_use_setting = new HashMap<String, TableInfo.Column>(6);
                // This primary-key column is an INTEGER without AUTOINCREMENT. AUTOINCREMENT is
                // not part of a column description, so it could not be checked here anyway.
                _columnsmw_widget_use_setting.put("widget_id", new TableInfo.Column("widget_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_use_setting.put("preset_id", new TableInfo.Column("preset_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_use_setting.put("widget_size", new TableInfo.Column("widget_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_use_setting.put("widget_type", new TableInfo.Column("widget_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_use_setting.put("showed_guide", new TableInfo.Column("showed_guide", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_use_setting.put("use_set_extra", new TableInfo.Column("use_set_extra", "TEXT", false, 0, "'{}'", TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_widget_use_setting = new HashSet<>(0);
                final HashSet _indicesmw_widget_use_setting = new HashSet<>(0);
                final TableInfo _infomw_widget_use_setting = new TableInfo("mw_widget_use_setting", _columnsmw_widget_use_setting, _foreignKeysmw_widget_use_setting, _indicesmw_widget_use_setting);
                final TableInfo _existingmw_widget_use_setting = TableInfo.read(_db, "mw_widget_use_setting");
                if (!_infomw_widget_use_setting.equals(_existingmw_widget_use_setting)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_use_setting(com.telnerex.magicwidgets.db.entity.WidgetUseSet).\n"
                            + " Expected:\n" + _infomw_widget_use_setting + "\n"
                            + " Found:\n" + _existingmw_widget_use_setting);
                }
                // Nine columns. The only NOT NULL ones are the primary key and group_id.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_schedule = new HashMap<String, TableInfo.Column>(9);
                _columnsmw_widget_schedule.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_schedule.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_schedule.put("event", new TableInfo.Column("event", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_schedule.put("day", new TableInfo.Column("day", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_schedule.put("start_time", new TableInfo.Column("start_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_schedule.put("end_time", new TableInfo.Column("end_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // cycle is TEXT here. Using "INTEGER", as mw_widget_task does, would fail the
                // check against this table.
                _columnsmw_widget_schedule.put("cycle", new TableInfo.Column("cycle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_schedule.put("color", new TableInfo.Column("color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_schedule.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_widget_schedule = new HashSet<>(0);
                final HashSet _indicesmw_widget_schedule = new HashSet<>(0);
                final TableInfo _infomw_widget_schedule = new TableInfo("mw_widget_schedule", _columnsmw_widget_schedule, _foreignKeysmw_widget_schedule, _indicesmw_widget_schedule);
                final TableInfo _existingmw_widget_schedule = TableInfo.read(_db, "mw_widget_schedule");
                if (!_infomw_widget_schedule.equals(_existingmw_widget_schedule)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_schedule(com.telnerex.magicwidgets.db.entity.WidgetSchedule).\n"
                            + " Expected:\n" + _infomw_widget_schedule + "\n"
                            + " Found:\n" + _existingmw_widget_schedule);
                }
                // Seven columns, six of them NOT NULL, all without defaults.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_daily_word = new HashMap<String, TableInfo.Column>(7);
                _columnsmw_widget_daily_word.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_daily_word.put("word_en", new TableInfo.Column("word_en", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_daily_word.put("word_cn", new TableInfo.Column("word_cn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_daily_word.put("bg_url", new TableInfo.Column("bg_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_daily_word.put("font", new TableInfo.Column("font", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_daily_word.put("favored", new TableInfo.Column("favored", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // favored_time is the only nullable column of mw_widget_daily_word.
                _columnsmw_widget_daily_word.put("favored_time", new TableInfo.Column("favored_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_widget_daily_word = new HashSet<>(0);
                final HashSet _indicesmw_widget_daily_word = new HashSet<>(0);
                final TableInfo _infomw_widget_daily_word = new TableInfo("mw_widget_daily_word", _columnsmw_widget_daily_word, _foreignKeysmw_widget_daily_word, _indicesmw_widget_daily_word);
                final TableInfo _existingmw_widget_daily_word = TableInfo.read(_db, "mw_widget_daily_word");
                if (!_infomw_widget_daily_word.equals(_existingmw_widget_daily_word)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_daily_word(com.telnerex.magicwidgets.db.entity.WidgetMimeTec).\n"
                            + " Expected:\n" + _infomw_widget_daily_word + "\n"
                            + " Found:\n" + _existingmw_widget_daily_word);
                }
                // Two columns, both NOT NULL, keyed by word_id.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_daily_word_expend = new HashMap<String, TableInfo.Column>(2);
                _columnsmw_widget_daily_word_expend.put("word_id", new TableInfo.Column("word_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_daily_word_expend.put("word_showed_day", new TableInfo.Column("word_showed_day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_widget_daily_word_expend = new HashSet<>(0);
                final HashSet _indicesmw_widget_daily_word_expend = new HashSet<>(0);
                final TableInfo _infomw_widget_daily_word_expend = new TableInfo("mw_widget_daily_word_expend", _columnsmw_widget_daily_word_expend, _foreignKeysmw_widget_daily_word_expend, _indicesmw_widget_daily_word_expend);
                final TableInfo _existingmw_widget_daily_word_expend = TableInfo.read(_db, "mw_widget_daily_word_expend");
                if (!_infomw_widget_daily_word_expend.equals(_existingmw_widget_daily_word_expend)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_daily_word_expend(com.telnerex.magicwidgets.db.entity.WidgetMimeTecExpend).\n"
                            + " Expected:\n" + _infomw_widget_daily_word_expend + "\n"
                            + " Found:\n" + _existingmw_widget_daily_word_expend);
                }
                // Eight columns. preset_id and consume_content are NOT NULL but have defaults, and
                // the remaining NOT NULL columns do not.
                final HashMap<String, TableInfo.Column> _columnsmw_magic_coins_record = new HashMap<String, TableInfo.Column>(8);
                _columnsmw_magic_coins_record.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_magic_coins_record.put("coins_count", new TableInfo.Column("coins_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_magic_coins_record.put("coins_desc", new TableInfo.Column("coins_desc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_magic_coins_record.put("coins_type", new TableInfo.Column("coins_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_magic_coins_record.put("preset_id", new TableInfo.Column("preset_id", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_magic_coins_record.put("consume_content", new TableInfo.Column("consume_content", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                // create_day is TEXT NOT NULL, while create_date on the next line is a nullable
                // INTEGER. Their types must not be swapped.
                _columnsmw_magic_coins_record.put("create_day", new TableInfo.Column("create_day", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_magic_coins_record.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_magic_coins_record = new HashSet<>(0);
                final HashSet _indicesmw_magic_coins_record = new HashSet<>(0);
                final TableInfo _infomw_magic_coins_record = new TableInfo("mw_magic_coins_record", _columnsmw_magic_coins_record, _foreignKeysmw_magic_coins_record, _indicesmw_magic_coins_record);
                final TableInfo _existingmw_magic_coins_record = TableInfo.read(_db, "mw_magic_coins_record");
                if (!_infomw_magic_coins_record.equals(_existingmw_magic_coins_record)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_magic_coins_record(com.telnerex.magicwidgets.db.entity.DaldaLixRecord).\n"
                            + " Expected:\n" + _infomw_magic_coins_record + "\n"
                            + " Found:\n" + _existingmw_magic_coins_record);
                }
                // Nine columns. pre_id, cycle and completed are NOT NULL with no defaults.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_task = new HashMap<String, TableInfo.Column>(9);
                _columnsmw_widget_task.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_task.put("pre_id", new TableInfo.Column("pre_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_task.put("task", new TableInfo.Column("task", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_task.put("remind_date", new TableInfo.Column("remind_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_task.put("save_date", new TableInfo.Column("save_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_task.put("complete_date", new TableInfo.Column("complete_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // cycle is INTEGER in this table, unlike the TEXT cycle of mw_widget_schedule.
                _columnsmw_widget_task.put("cycle", new TableInfo.Column("cycle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_task.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_task.put("update_date", new TableInfo.Column("update_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_widget_task = new HashSet<>(0);
                final HashSet _indicesmw_widget_task = new HashSet<>(0);
                final TableInfo _infomw_widget_task = new TableInfo("mw_widget_task", _columnsmw_widget_task, _foreignKeysmw_widget_task, _indicesmw_widget_task);
                final TableInfo _existingmw_widget_task = TableInfo.read(_db, "mw_widget_task");
                if (!_infomw_widget_task.equals(_existingmw_widget_task)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_task(com.telnerex.magicwidgets.db.entity.WidgetTask).\n"
                            + " Expected:\n" + _infomw_widget_task + "\n"
                            + " Found:\n" + _existingmw_widget_task);
                }
                // Six columns, keyed by a TEXT column rather than an integer id.
                final HashMap<String, TableInfo.Column> _columnsmw_photo_frame_db = new HashMap<String, TableInfo.Column>(6);
                // The TEXT primary key at position 1. The type string must stay "TEXT" to match
                // the CREATE statement.
                _columnsmw_photo_frame_db.put("photo_frame_name", new TableInfo.Column("photo_frame_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_photo_frame_db.put("bg_image_preview", new TableInfo.Column("bg_image_preview", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_photo_frame_db.put("bg_image_mid_preview", new TableInfo.Column("bg_image_mid_preview", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_photo_frame_db.put("photo_frame_preview_image", new TableInfo.Column("photo_frame_preview_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_photo_frame_db.put("photo_frame_zip_url", new TableInfo.Column("photo_frame_zip_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // vip_frame is the only NOT NULL column besides the key.
                _columnsmw_photo_frame_db.put("vip_frame", new TableInfo.Column("vip_frame", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_photo_frame_db = new HashSet<>(0);
                final HashSet _indicesmw_photo_frame_db = new HashSet<>(0);
                final TableInfo _infomw_photo_frame_db = new TableInfo("mw_photo_frame_db", _columnsmw_photo_frame_db, _foreignKeysmw_photo_frame_db, _indicesmw_photo_frame_db);
                final TableInfo _existingmw_photo_frame_db = TableInfo.read(_db, "mw_photo_frame_db");
                if (!_infomw_photo_frame_db.equals(_existingmw_photo_frame_db)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_photo_frame_db(com.telnerex.magicwidgets.db.entity.PhotoFrameDB).\n"
                            + " Expected:\n" + _infomw_photo_frame_db + "\n"
                            + " Found:\n" + _existingmw_photo_frame_db);
                }
                // Five columns, with an explicit INTEGER id as key.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_text_layer_template = new HashMap<String, TableInfo.Column>(5);
                _columnsmw_widget_text_layer_template.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_text_layer_template.put("preview_url_zh", new TableInfo.Column("preview_url_zh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_text_layer_template.put("preview_url_en", new TableInfo.Column("preview_url_en", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_text_layer_template.put("zip_url", new TableInfo.Column("zip_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_text_layer_template.put("vip", new TableInfo.Column("vip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_widget_text_layer_template = new HashSet<>(0);
                final HashSet _indicesmw_widget_text_layer_template = new HashSet<>(0);
                final TableInfo _infomw_widget_text_layer_template = new TableInfo("mw_widget_text_layer_template", _columnsmw_widget_text_layer_template, _foreignKeysmw_widget_text_layer_template, _indicesmw_widget_text_layer_template);
                final TableInfo _existingmw_widget_text_layer_template = TableInfo.read(_db, "mw_widget_text_layer_template");
                if (!_infomw_widget_text_layer_template.equals(_existingmw_widget_text_layer_template)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_text_layer_template(com.telnerex.magicwidgets.db.entity.TextLayerTemplate).\n"
                            + " Expected:\n" + _infomw_widget_text_layer_template + "\n"
                            + " Found:\n" + _existingmw_widget_text_layer_template);
                }
                // Five columns. image_url, text and favored are NOT NULL, and favored_time may be
                // NULL.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_astronomy = new HashMap<String, TableInfo.Column>(5);
                _columnsmw_widget_astronomy.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_astronomy.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_astronomy.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_astronomy.put("favored", new TableInfo.Column("favored", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_astronomy.put("favored_time", new TableInfo.Column("favored_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_widget_astronomy = new HashSet<>(0);
                final HashSet _indicesmw_widget_astronomy = new HashSet<>(0);
                final TableInfo _infomw_widget_astronomy = new TableInfo("mw_widget_astronomy", _columnsmw_widget_astronomy, _foreignKeysmw_widget_astronomy, _indicesmw_widget_astronomy);
                final TableInfo _existingmw_widget_astronomy = TableInfo.read(_db, "mw_widget_astronomy");
                if (!_infomw_widget_astronomy.equals(_existingmw_widget_astronomy)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_astronomy(com.telnerex.magicwidgets.db.entity.WidgetAstronomy).\n"
                            + " Expected:\n" + _infomw_widget_astronomy + "\n"
                            + " Found:\n" + _existingmw_widget_astronomy);
                }
                // Two NOT NULL columns, keyed by astronomy_id, mirroring
                // mw_widget_daily_word_expend.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_astronomy_expend = new HashMap<String, TableInfo.Column>(2);
                _columnsmw_widget_astronomy_expend.put("astronomy_id", new TableInfo.Column("astronomy_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_astronomy_expend.put("astronomy_showed_day", new TableInfo.Column("astronomy_showed_day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_widget_astronomy_expend = new HashSet<>(0);
                final HashSet _indicesmw_widget_astronomy_expend = new HashSet<>(0);
                final TableInfo _infomw_widget_astronomy_expend = new TableInfo("mw_widget_astronomy_expend", _columnsmw_widget_astronomy_expend, _foreignKeysmw_widget_astronomy_expend, _indicesmw_widget_astronomy_expend);
                final TableInfo _existingmw_widget_astronomy_expend = TableInfo.read(_db, "mw_widget_astronomy_expend");
                if (!_infomw_widget_astronomy_expend.equals(_existingmw_widget_astronomy_expend)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_astronomy_expend(com.telnerex.magicwidgets.db.entity.WidgetAstronomyExpend).\n"
                            + " Expected:\n" + _infomw_widget_astronomy_expend + "\n"
                            + " Found:\n" + _existingmw_widget_astronomy_expend);
                }
                // Five columns around an AUTOINCREMENT id.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_history_today = new HashMap<String, TableInfo.Column>(5);
                _columnsmw_widget_history_today.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_history_today.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_history_today.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_history_today.put("holiday", new TableInfo.Column("holiday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // type is the only NOT NULL column of mw_widget_history_today apart from the key.
                _columnsmw_widget_history_today.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_widget_history_today = new HashSet<>(0);
                final HashSet _indicesmw_widget_history_today = new HashSet<>(0);
                final TableInfo _infomw_widget_history_today = new TableInfo("mw_widget_history_today", _columnsmw_widget_history_today, _foreignKeysmw_widget_history_today, _indicesmw_widget_history_today);
                final TableInfo _existingmw_widget_history_today = TableInfo.read(_db, "mw_widget_history_today");
                if (!_infomw_widget_history_today.equals(_existingmw_widget_history_today)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_history_today(com.telnerex.magicwidgets.db.entity.WidgetHistoryToday).\n"
                            + " Expected:\n" + _infomw_widget_history_today + "\n"
                            + " Found:\n" + _existingmw_widget_history_today);
                }
                // Three columns. category may be NULL, and save_time may not.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_mood = new HashMap<String, TableInfo.Column>(3);
                _columnsmw_widget_mood.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_mood.put("category", new TableInfo.Column("category", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_mood.put("save_time", new TableInfo.Column("save_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_widget_mood = new HashSet<>(0);
                final HashSet _indicesmw_widget_mood = new HashSet<>(0);
                final TableInfo _infomw_widget_mood = new TableInfo("mw_widget_mood", _columnsmw_widget_mood, _foreignKeysmw_widget_mood, _indicesmw_widget_mood);
                final TableInfo _existingmw_widget_mood = TableInfo.read(_db, "mw_widget_mood");
                if (!_infomw_widget_mood.equals(_existingmw_widget_mood)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_mood(com.telnerex.magicwidgets.db.entity.WidgetMood).\n"
                            + " Expected:\n" + _infomw_widget_mood + "\n"
                            + " Found:\n" + _existingmw_widget_mood);
                }
                // Nine columns, keyed by the TEXT column uid.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_interaction = new HashMap<String, TableInfo.Column>(9);
                // The TEXT primary key at position 1, as declared by PRIMARY KEY(`uid`).
                _columnsmw_widget_interaction.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_interaction.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_interaction.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_interaction.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_interaction.put("send_likes", new TableInfo.Column("send_likes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_interaction.put("received_likes", new TableInfo.Column("received_likes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_interaction.put("not_upload_likes", new TableInfo.Column("not_upload_likes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_interaction.put("send_like_update_time", new TableInfo.Column("send_like_update_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_interaction.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_widget_interaction = new HashSet<>(0);
                final HashSet _indicesmw_widget_interaction = new HashSet<>(0);
                final TableInfo _infomw_widget_interaction = new TableInfo("mw_widget_interaction", _columnsmw_widget_interaction, _foreignKeysmw_widget_interaction, _indicesmw_widget_interaction);
                final TableInfo _existingmw_widget_interaction = TableInfo.read(_db, "mw_widget_interaction");
                if (!_infomw_widget_interaction.equals(_existingmw_widget_interaction)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_interaction(com.telnerex.magicwidgets.db.entity.WidgetInteraction).\n"
                            + " Expected:\n" + _infomw_widget_interaction + "\n"
                            + " Found:\n" + _existingmw_widget_interaction);
                }
                // Four columns, all NOT NULL, which is the last table checked.
                final HashMap<String, TableInfo.Column> _columnsmw_widget_activity = new HashMap<String, TableInfo.Column>(4);
                _columnsmw_widget_activity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_activity.put("activity_id", new TableInfo.Column("activity_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_activity.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsmw_widget_activity.put("content_id", new TableInfo.Column("content_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet _foreignKeysmw_widget_activity = new HashSet<>(0);
                final HashSet _indicesmw_widget_activity = new HashSet<>(0);
                final TableInfo _infomw_widget_activity = new TableInfo("mw_widget_activity", _columnsmw_widget_activity, _foreignKeysmw_widget_activity, _indicesmw_widget_activity);
                final TableInfo _existingmw_widget_activity = TableInfo.read(_db, "mw_widget_activity");
                if (!_infomw_widget_activity.equals(_existingmw_widget_activity)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_activity(com.telnerex.magicwidgets.db.entity.WidgetActivity).\n"
                            + " Expected:\n" + _infomw_widget_activity + "\n"
                            + " Found:\n" + _existingmw_widget_activity);
                }
                // Reached only when all sixteen tables matched their expected descriptions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "03c67933e2e987ae569f359824978e4a", "deca00dc005b90f51b09f005100be433");
        // The context is read only after the helper has been built, so a null context fails here
        // before any factory call.
        final Context _context = configuration.context;
        if (_context == null) {
            // Thrown when the configuration carries no context. No SQLite helper is created in
            // that case.
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // Packs the context, the database name and the RoomOpenHelper built above into the
        // configuration. The helper becomes the callback, and both boolean options are off.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, configuration.name, _openHelper, false, false);
        // The configuration's factory makes the concrete helper, so the SQLite implementation in
        // use is chosen by the configuration, not by this class.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * Deletes every row of the sixteen tables in one transaction; the tables stay.
     */
    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread, unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        // The writable handle is taken before the transaction starts, and all the deletes below
        // run through it.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All sixteen deletes share this one transaction.
            super.beginTransaction();
            // The array lists the tables in the same order as createInvalidationTracker() and
            // createAllTables().
            for (String _table : new String[]{"mw_widget_template", "mw_widget_preset", "mw_widget_use_setting",
                    "mw_widget_schedule", "mw_widget_daily_word", "mw_widget_daily_word_expend", "mw_magic_coins_record",
                    "mw_widget_task", "mw_photo_frame_db", "mw_widget_text_layer_template", "mw_widget_astronomy",
                    "mw_widget_astronomy_expend", "mw_widget_history_today", "mw_widget_mood", "mw_widget_interaction",
                    "mw_widget_activity"}) {
                // A DELETE without WHERE removes every row but keeps the table. In AUTOINCREMENT
                // tables SQLite keeps the highest id used, so if mw_widget_task last issued id 7,
                // the next insert after clearing still gets 8.
                _db.execSQL("DELETE FROM `" + _table + "`");
            }
            // Marks the transaction as successful only once all sixteen deletes have returned. If
            // any delete throws, this step is skipped.
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws. Without the success mark, the transaction ends in a
            // rollback and every table keeps its rows.
            super.endTransaction();
        }
    }

    /**
     * Returns the single DaldaLixDaoImpl held in _coinsRecordDao. The unlocked read serves every
     * call after the first. The second null check inside the lock ensures that two threads racing
     * past the first check still create only one instance. Every getter below follows this same
     * pattern for its own field.
     */
    @Override
    public final DaldaLixDao getDaldaLixDao() {
        if (_coinsRecordDao != null) {
            return _coinsRecordDao;
        } else {
            synchronized(this) {
                if(_coinsRecordDao == null) {
                    // The DAO is built with this database instance. This is the only place the
                    // field is written, and it happens while holding the lock.
                    _coinsRecordDao = new DaldaLixDaoImpl(this);
                }
                return _coinsRecordDao;
            }
        }
    }

    /**
     * The same lazy pattern for PhotoFrameDaoImpl. Because every getter locks this same instance,
     * a first call here waits while another getter is building its DAO.
     */
    @Override
    public final PhotoFrameDao getPhotoFrameDao() {
        if (_photoFrameDao != null) {
            return _photoFrameDao;
        } else {
            synchronized(this) {
                if(_photoFrameDao == null) {
                    _photoFrameDao = new PhotoFrameDaoImpl(this);
                }
                return _photoFrameDao;
            }
        }
    }

    /**
     * Builds a WidgetTextLayerTemplateDaoImpl once and returns it under the TextLayerTemplateDao
     * type.
     */
    @Override
    public final TextLayerTemplateDao getTextLayerTemplateDao() {
        if (_widgetTextLayerTemplateDao != null) {
            return _widgetTextLayerTemplateDao;
        } else {
            synchronized(this) {
                if(_widgetTextLayerTemplateDao == null) {
                    _widgetTextLayerTemplateDao = new WidgetTextLayerTemplateDaoImpl(this);
                }
                return _widgetTextLayerTemplateDao;
            }
        }
    }

    /**
     * Builds a WidgetActivityDaoImpl once and returns it as a WidgetActivityDao.
     */
    @Override
    public final WidgetActivityDao getActivityDao() {
        if (_widgetActivityDao != null) {
            return _widgetActivityDao;
        } else {
            synchronized(this) {
                if(_widgetActivityDao == null) {
                    _widgetActivityDao = new WidgetActivityDaoImpl(this);
                }
                return _widgetActivityDao;
            }
        }
    }

    /**
     * Returns the concrete AstronomyDao through the AstronomyQueries type. The assignment compiles
     * only because AstronomyDao is an AstronomyQueries.
     */
    @Override
    public final AstronomyQueries getAstronomyDao() {
        if (_astronomyDao != null) {
            return _astronomyDao;
        } else {
            synchronized(this) {
                if(_astronomyDao == null) {
                    _astronomyDao = new AstronomyDao(this);
                }
                return _astronomyDao;
            }
        }
    }

    /**
     * Builds an AstronomyDao2 once. The field's concrete type, not the return type, decides what
     * gets constructed.
     */
    @Override
    public final AstronomyExpendDao getAstronomyExpendDao() {
        if (_astronomyExpendDao != null) {
            return _astronomyExpendDao;
        } else {
            synchronized(this) {
                if(_astronomyExpendDao == null) {
                    _astronomyExpendDao = new AstronomyDao2(this);
                }
                return _astronomyExpendDao;
            }
        }
    }

    /**
     * Returns the single MimeTecDao held in _mimeTecDao.
     */
    @Override
    public final RenderCallback getMimeTecDao() {
        // The unlocked fast path. Once the MimeTecDao has been built, each call returns here
        // without locking.
        if (_mimeTecDao != null) {
            return _mimeTecDao;
        } else {
            synchronized(this) {
                if(_mimeTecDao == null) {
                    _mimeTecDao = new MimeTecDao(this);
                }
                return _mimeTecDao;
            }
        }
    }

    /**
     * Creates a WidgetDatabase stored in _magicWidgetDao and returns it as WidgetDao2. The field
     * and getter names differ, so this field is the one to trace.
     */
    @Override
    public final WidgetDao2 getMimeTecExpendDao() {
        if (_magicWidgetDao != null) {
            return _magicWidgetDao;
        } else {
            synchronized(this) {
                if(_magicWidgetDao == null) {
                    _magicWidgetDao = new WidgetDatabase(this);
                }
                return _magicWidgetDao;
            }
        }
    }

    /**
     * Builds a HistoryTodayDao once and returns it under the HistoryTodayQueries type.
     */
    @Override
    public final HistoryTodayQueries getHistoryTodayDao() {
        if (_historyTodayDao != null) {
            return _historyTodayDao;
        } else {
            synchronized(this) {
                if(_historyTodayDao == null) {
                    _historyTodayDao = new HistoryTodayDao(this);
                }
                return _historyTodayDao;
            }
        }
    }

    /**
     * Builds a WidgetInteractionDao2 once, caches it in _frogDao and returns it as a
     * WidgetInteractionDao.
     */
    @Override
    public final WidgetInteractionDao getInteractionDao() {
        if (_frogDao != null) {
            return _frogDao;
        } else {
            synchronized(this) {
                if(_frogDao == null) {
                    _frogDao = new WidgetInteractionDao2(this);
                }
                return _frogDao;
            }
        }
    }

    /**
     * Builds a WidgetMoodDaoImpl once, caches it in _memoryDayDao and returns it under the
     * AppDatabase type.
     */
    @Override
    public final AppDatabase getMoodDao() {
        if (_memoryDayDao != null) {
            return _memoryDayDao;
        } else {
            synchronized(this) {
                if(_memoryDayDao == null) {
                    _memoryDayDao = new WidgetMoodDaoImpl(this);
                }
                return _memoryDayDao;
            }
        }
    }

    /**
     * Builds a WidgetPresetDaoImpl once and returns it as a WidgetDao.
     */
    @Override
    public final WidgetDao getWidgetPresetDao() {
        if (_widgetPresetDao != null) {
            return _widgetPresetDao;
        } else {
            synchronized(this) {
                if(_widgetPresetDao == null) {
                    _widgetPresetDao = new WidgetPresetDaoImpl(this);
                }
                return _widgetPresetDao;
            }
        }
    }

    /**
     * Builds a ScheduleDao once and returns it as a WidgetScheduleDao.
     */
    @Override
    public final WidgetScheduleDao getScheduleDao() {
        if (_scheduleDao != null) {
            return _scheduleDao;
        } else {
            synchronized(this) {
                if(_scheduleDao == null) {
                    _scheduleDao = new ScheduleDao(this);
                }
                return _scheduleDao;
            }
        }
    }

    /**
     * Builds a TaskDao2 once, caches it in _taskDao and returns it as a TaskDao.
     */
    @Override
    public final TaskDao getTaskDao() {
        if (_taskDao != null) {
            return _taskDao;
        } else {
            synchronized(this) {
                if(_taskDao == null) {
                    _taskDao = new TaskDao2(this);
                }
                return _taskDao;
            }
        }
    }

    /**
     * Builds a TemplateDao once, caches it in _magicPresetUsageDao and returns it as a
     * WidgetTemplateDao.
     */
    @Override
    public final WidgetTemplateDao getWidgetTemplateDao() {
        if (_magicPresetUsageDao != null) {
            return _magicPresetUsageDao;
        } else {
            synchronized(this) {
                if(_magicPresetUsageDao == null) {
                    _magicPresetUsageDao = new TemplateDao(this);
                }
                return _magicPresetUsageDao;
            }
        }
    }

    /**
     * Builds a UseSettingDaoImpl once and returns it under the MimeTecDao2 type. It is the last of
     * the sixteen getters, each of which returns one cached object per instance.
     */
    @Override
    public final MimeTecDao2 getUseSettingDao() {
        if (_useSettingDao != null) {
            return _useSettingDao;
        } else {
            synchronized(this) {
                if(_useSettingDao == null) {
                    _useSettingDao = new UseSettingDaoImpl(this);
                }
                return _useSettingDao;
            }
        }
    }
}
