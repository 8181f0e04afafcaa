package com.telnerex.magicwidgets.db;

import android.content.Context;

import dao.AstronomyDao;
import dao.AstronomyExpendDao;
import dao.AstronomyExpendDaoImpl;
import dao.AstronomyQueryDao;
import app.cache.MimeTecDao;
import dao.DailyWordQueryDao;
import app.cache.HistoryTodayDao;
import dao.HistoryTodayQueryDao;
import app.cache.DaldaLixDao;
import app.cache.DaldaLixDaoImpl;
import dao.MagicWidgetDao;
import dao.MagicWidgetDaoImpl;
import app.cache.PhotoFrameDao;
import app.cache.PhotoFrameDaoImpl;
import dao.ScheduleDao;
import dao.ScheduleQueryDao;
import dao.TaskDao;
import dao.TaskDaoImpl;
import dao.TemplateDao;
import dao.TemplateQueryDao;
import app.cache.TextLayerTemplateDao;
import dao.UseSettingDao;
import app.cache.UseSettingDaoImpl;
import app.cache.WidgetActivityDao;
import app.cache.WidgetActivityDaoImpl;
import app.cache.WidgetDao;
import app.cache.WidgetInteractionDao;
import dao.WidgetInteractionDaoImpl;
import dao.WidgetMoodDao;
import app.cache.WidgetMoodDaoImpl;
import app.cache.WidgetPresetDaoImpl;
import app.cache.WidgetTextLayerTemplateDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import r1.g;
import r1.i_2;

/**
 * Holds one lazily created DAO per field and, through e(), the callback that creates, drops and
 * checks the sixteen mw_ tables. The table list in d(), the CREATE statements, the DROP statements
 * and the checks in g() all name the same sixteen tables in the same order, so a table added or
 * renamed in one place has to change in all four.
 */
public final class DBDataManager_Impl extends DBDataManager {
    /**
     * Every DAO field is volatile because the getters read it once outside the lock. Without
     * volatile, a thread could see the field set before the object behind it was fully built.
     */
    public volatile DaldaLixDaoImpl _coinsRecordDao;

    public volatile PhotoFrameDaoImpl _photoFrameDao;

    public volatile WidgetTextLayerTemplateDaoImpl _widgetTextLayerTemplateDao;

    public volatile WidgetActivityDaoImpl _widgetActivityDao;

    public volatile AstronomyDao _astronomyDao;

    public volatile AstronomyExpendDaoImpl _astronomyExpendDao;

    public volatile MimeTecDao _mimeTecDao;

    public volatile MagicWidgetDaoImpl _magicWidgetDao;

    public volatile HistoryTodayDao _historyTodayDao;

    public volatile WidgetMoodDaoImpl _memoryDayDao;

    public volatile WidgetInteractionDaoImpl _frogDao;

    public volatile WidgetPresetDaoImpl _widgetPresetDao;

    public volatile ScheduleDao _scheduleDao;

    public volatile TaskDaoImpl _taskDao;

    public volatile TemplateDao _magicPresetUsageDao;

    public volatile UseSettingDaoImpl _useSettingDao;

    /**
     * Lists the tables this instance owns. Both maps are empty because no table here is a shadow
     * table and no view is declared.
     */
    @Override
    public final g d() {
        // The 0 is only an initial capacity. An empty map behaves the same at any capacity.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Sixteen names, matching the sixteen CREATE TABLE statements in a() one for one.
        // room_master_table is left out here, just as it is left out of the drops in b().
        return new g(this, _shadowTablesMap, _viewTables, "mw_widget_template",
                "mw_widget_preset", "mw_widget_use_setting", "mw_widget_schedule", "mw_widget_daily_word",
                "mw_widget_daily_word_expend", "mw_magic_coins_record", "mw_widget_task", "mw_photo_frame_db",
                "mw_widget_text_layer_template", "mw_widget_astronomy", "mw_widget_astronomy_expend",
                "mw_widget_history_today", "mw_widget_mood", "mw_widget_interaction", "mw_widget_activity");
    }

    /**
     * Builds the open helper around the callback below, then hands it on with the context from
     * configuration. A null context throws before any table is touched.
     */
    @Override
    public final v1.b_2 e(r1.a_2 configuration) {
        // The hash literal that a() writes into room_master_table is the same string as the first
        // literal passed after this callback. Editing one without the other makes them differ.
        final i_2 _openHelper = new i_2(configuration, new i_2.a_2(18) {
            // Creates every table. Each statement uses IF NOT EXISTS, so running this on a
            // database that already has a table of that name leaves that table, and any columns it
            // has, exactly as they are.
            @Override
            public final void a(w1.a_2 _db) {
                // id is the primary key without AUTOINCREMENT, so the row id comes from the
                // inserted value. content_extra and gif_frames default to '{}' and content_text
                // defaults to '', so rows inserted without them read back as an empty JSON object
                // and an empty string, not NULL.
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_template` (`id` INTEGER NOT NULL, `widget_type` TEXT, `style` INTEGER, `bg_image` TEXT, `bg_color` INTEGER, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `vip_widget` INTEGER NOT NULL DEFAULT 0, `weight` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER, `time_unit` INTEGER, `bg_image_preview` TEXT, `bg_image_mid_preview` TEXT, `bg_image_preview_en` TEXT, `bg_image_mid_preview_en` TEXT, `photo_frame_preview_image` TEXT, `photo_frame_zip_url` TEXT, `gif_frames` TEXT DEFAULT '{}', `style_version` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
                // AUTOINCREMENT on id means SQLite never reuses an id, even after the row holding
                // it is deleted. The JSON-looking defaults are '[]' for list columns and '{}' for
                // gif_frames and content_extra. template_id and bgs_loop_interval_ms default to
                // -1. countdown and display_set are NOT NULL with no default, so every insert must
                // give them a value.
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_preset` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widget_type` TEXT, `template_id` INTEGER NOT NULL DEFAULT -1, `style` INTEGER, `bg_images` TEXT DEFAULT '[]', `gif` TEXT DEFAULT '[]', `selected_gif` TEXT DEFAULT '[]', `gif_frames` TEXT DEFAULT '{}', `photo_frame` TEXT, `bg_images_config_for_frame` TEXT DEFAULT '[]', `bgs_loop_interval_ms` INTEGER NOT NULL DEFAULT -1, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font_shadow` TEXT, `font` TEXT, `countdown` INTEGER NOT NULL, `count_start_time` INTEGER DEFAULT -1, `count_end_time` INTEGER DEFAULT -1, `time_unit` INTEGER, `handle_color` INTEGER NOT NULL DEFAULT 1, `bg_color_style` INTEGER NOT NULL DEFAULT 3, `display_set` INTEGER NOT NULL, `vip_widget` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER)");
                // The primary key on widget_id allows at most one row per widget_id. A plain
                // insert of a second row with the same widget_id fails on the key.
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_use_setting` (`widget_id` INTEGER NOT NULL, `preset_id` INTEGER NOT NULL, `widget_size` INTEGER, `widget_type` TEXT, `showed_guide` INTEGER NOT NULL DEFAULT 0, `use_set_extra` TEXT DEFAULT '{}', PRIMARY KEY(`widget_id`))");
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_schedule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` INTEGER NOT NULL, `event` TEXT, `day` INTEGER, `start_time` INTEGER, `end_time` INTEGER, `cycle` TEXT, `color` INTEGER, `update_time` INTEGER)");
                // Every column except favored_time is NOT NULL with no default, so each insert
                // must supply all of them.
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_daily_word` (`id` INTEGER NOT NULL, `word_en` TEXT NOT NULL, `word_cn` TEXT NOT NULL, `bg_url` TEXT NOT NULL, `font` TEXT NOT NULL, `favored` INTEGER NOT NULL, `favored_time` INTEGER, PRIMARY KEY(`id`))");
                // One row per word_id, enforced by the primary key.
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_daily_word_expend` (`word_id` INTEGER NOT NULL, `word_showed_day` INTEGER NOT NULL, PRIMARY KEY(`word_id`))");
                // All columns except create_date are NOT NULL. Only preset_id, with -1, and
                // consume_content, with '', have defaults to fall back on.
                _db.c("CREATE TABLE IF NOT EXISTS `mw_magic_coins_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `coins_count` INTEGER NOT NULL, `coins_desc` TEXT NOT NULL, `coins_type` TEXT NOT NULL, `preset_id` INTEGER NOT NULL DEFAULT -1, `consume_content` TEXT NOT NULL DEFAULT '', `create_day` TEXT NOT NULL, `create_date` INTEGER)");
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_task` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pre_id` INTEGER NOT NULL, `task` TEXT, `remind_date` INTEGER, `save_date` INTEGER, `complete_date` INTEGER, `cycle` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `update_date` INTEGER)");
                // Keyed by photo_frame_name, which is TEXT, so two frames with the same name
                // cannot coexist.
                _db.c("CREATE TABLE IF NOT EXISTS `mw_photo_frame_db` (`photo_frame_name` TEXT NOT NULL, `bg_image_preview` TEXT, `bg_image_mid_preview` TEXT, `photo_frame_preview_image` TEXT, `photo_frame_zip_url` TEXT, `vip_frame` INTEGER NOT NULL, PRIMARY KEY(`photo_frame_name`))");
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_text_layer_template` (`id` INTEGER NOT NULL, `preview_url_zh` TEXT, `preview_url_en` TEXT, `zip_url` TEXT, `vip` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Same shape as mw_widget_daily_word: only favored_time may be NULL.
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_astronomy` (`id` INTEGER NOT NULL, `image_url` TEXT NOT NULL, `text` TEXT NOT NULL, `favored` INTEGER NOT NULL, `favored_time` INTEGER, PRIMARY KEY(`id`))");
                // One row per astronomy_id, in the same way that the word table above keeps one
                // row per word_id.
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_astronomy_expend` (`astronomy_id` INTEGER NOT NULL, `astronomy_showed_day` INTEGER NOT NULL, PRIMARY KEY(`astronomy_id`))");
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_history_today` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `year` TEXT, `text` TEXT, `holiday` TEXT, `type` TEXT NOT NULL)");
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_mood` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` INTEGER, `save_time` INTEGER NOT NULL)");
                // Keyed by uid, which is TEXT. The four like and step counters are NOT NULL with
                // no default.
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_interaction` (`uid` TEXT NOT NULL, `name` TEXT, `location` TEXT NOT NULL, `steps` INTEGER NOT NULL, `send_likes` INTEGER NOT NULL, `received_likes` INTEGER NOT NULL, `not_upload_likes` INTEGER NOT NULL, `send_like_update_time` INTEGER, `update_time` INTEGER, PRIMARY KEY(`uid`))");
                _db.c("CREATE TABLE IF NOT EXISTS `mw_widget_activity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `activity_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `content_id` INTEGER NOT NULL)");
                // Created after the sixteen data tables, and never dropped in b().
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // OR REPLACE lets this run again without a primary-key failure: the existing row
                // with the same id is overwritten, not duplicated.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '03c67933e2e987ae569f359824978e4a')");
            }

            // Drops the sixteen data tables, along with all their rows. IF EXISTS lets a drop pass
            // when its table is already missing. room_master_table is not dropped here.
            @Override
            public final void b(w1.a_2 _db) {
                _db.c("DROP TABLE IF EXISTS `mw_widget_template`");
                _db.c("DROP TABLE IF EXISTS `mw_widget_preset`");
                _db.c("DROP TABLE IF EXISTS `mw_widget_use_setting`");
                _db.c("DROP TABLE IF EXISTS `mw_widget_schedule`");
                _db.c("DROP TABLE IF EXISTS `mw_widget_daily_word`");
                _db.c("DROP TABLE IF EXISTS `mw_widget_daily_word_expend`");
                _db.c("DROP TABLE IF EXISTS `mw_magic_coins_record`");
                _db.c("DROP TABLE IF EXISTS `mw_widget_task`");
                _db.c("DROP TABLE IF EXISTS `mw_photo_frame_db`");
                _db.c("DROP TABLE IF EXISTS `mw_widget_text_layer_template`");
                _db.c("DROP TABLE IF EXISTS `mw_widget_astronomy`");
                _db.c("DROP TABLE IF EXISTS `mw_widget_astronomy_expend`");
                _db.c("DROP TABLE IF EXISTS `mw_widget_history_today`");
                _db.c("DROP TABLE IF EXISTS `mw_widget_mood`");
                _db.c("DROP TABLE IF EXISTS `mw_widget_interaction`");
                _db.c("DROP TABLE IF EXISTS `mw_widget_activity`");
                r1.h_2 _database = DBDataManager_Impl.this;
                // The callbacks run only after every drop has been issued.
                List<r1.h_2.b_2> _callbacks = _database.h;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // only null-checks each registered callback
                        _database.h.get(_i).getClass();
                    }
                }
            }

            // Runs the same per-callback pass as b(), but without touching any table.
            @Override
            public final void c() {
                r1.h_2 _database = DBDataManager_Impl.this;
                List<r1.h_2.b_2> _callbacks = _database.h;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // only null-checks each registered callback
                        _database.h.get(_i).getClass();
                    }
                }
            }

            // Keeps the database handle, runs g with it, and only then calls each registered
            // callback with that same handle.
            @Override
            public final void d(w1.a_2 _db) {
                // The field is assigned before g and the callbacks run, so both already see it
                // set.
                DBDataManager_Impl.this.a = _db;
                DBDataManager_Impl.this.g(_db);
                List<r1.h_2.b_2> _callbacks = DBDataManager_Impl.this.h;
                if (_callbacks != null) {
                    // The size is read once, but each element is fetched again through h. h must
                    // therefore not shrink while this loop runs, or get(_i) goes past the end.
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        DBDataManager_Impl.this.h.get(_i).a(_db);
                    }
                }
            }

            @Override
            public final void e() {
            }

            @Override
            public final void f(w1.a_2 _db) {
                t1.b_2.a(_db);
            }

            // Checks the sixteen tables in the order they are created and returns at the first one
            // that does not match. Tables after a mismatch are not checked for that call.
            @Override
            public final i_2.b_2 g(w1.a_2 _db) {
                // The capacity 24 equals the number of columns put below. It is only a sizing
                // hint, and lookups do not depend on it.
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_template = new HashMap<String, t1.c_2.a_2>(24);
                // Each entry mirrors one column of the CREATE statement in a(). The first argument
                // is 1 only for the primary-key column, the type string repeats the declared SQL
                // type, the boolean is true exactly where the column is NOT NULL, and the last
                // argument is the DEFAULT clause or null. A column changed in a() but not here
                // makes this map describe a different table from the one created.
                _columnsmw_widget_template.put("id", new t1.c_2.a_2(1, "id", "INTEGER", 1, true, null));
                _columnsmw_widget_template.put("widget_type", new t1.c_2.a_2(0, "widget_type", "TEXT", 1, false, null));
                _columnsmw_widget_template.put("style", new t1.c_2.a_2(0, "style", "INTEGER", 1, false, null));
                _columnsmw_widget_template.put("bg_image", new t1.c_2.a_2(0, "bg_image", "TEXT", 1, false, null));
                _columnsmw_widget_template.put("bg_color", new t1.c_2.a_2(0, "bg_color", "INTEGER", 1, false, null));
                // Defaults are kept as SQL literal text, quotes included. DEFAULT '' becomes "''"
                // and DEFAULT '{}' becomes "'{}'", while numeric defaults such as 0 or -1 stay
                // unquoted.
                _columnsmw_widget_template.put("content_text", new t1.c_2.a_2(0, "content_text", "TEXT", 1, false, "''"));
                _columnsmw_widget_template.put("content_extra", new t1.c_2.a_2(0, "content_extra", "TEXT", 1, false, "'{}'"));
                _columnsmw_widget_template.put("font_color", new t1.c_2.a_2(0, "font_color", "INTEGER", 1, false, null));
                _columnsmw_widget_template.put("font", new t1.c_2.a_2(0, "font", "TEXT", 1, false, null));
                // countdown is NOT NULL without a default, hence true with a null default.
                _columnsmw_widget_template.put("countdown", new t1.c_2.a_2(0, "countdown", "INTEGER", 1, true, null));
                _columnsmw_widget_template.put("count_time", new t1.c_2.a_2(0, "count_time", "INTEGER", 1, false, null));
                _columnsmw_widget_template.put("vip_widget", new t1.c_2.a_2(0, "vip_widget", "INTEGER", 1, true, "0"));
                _columnsmw_widget_template.put("weight", new t1.c_2.a_2(0, "weight", "INTEGER", 1, true, "0"));
                _columnsmw_widget_template.put("create_time", new t1.c_2.a_2(0, "create_time", "INTEGER", 1, false, null));
                _columnsmw_widget_template.put("update_time", new t1.c_2.a_2(0, "update_time", "INTEGER", 1, false, null));
                _columnsmw_widget_template.put("time_unit", new t1.c_2.a_2(0, "time_unit", "INTEGER", 1, false, null));
                _columnsmw_widget_template.put("bg_image_preview", new t1.c_2.a_2(0, "bg_image_preview", "TEXT", 1, false, null));
                _columnsmw_widget_template.put("bg_image_mid_preview", new t1.c_2.a_2(0, "bg_image_mid_preview", "TEXT", 1, false, null));
                _columnsmw_widget_template.put("bg_image_preview_en", new t1.c_2.a_2(0, "bg_image_preview_en", "TEXT", 1, false, null));
                _columnsmw_widget_template.put("bg_image_mid_preview_en", new t1.c_2.a_2(0, "bg_image_mid_preview_en", "TEXT", 1, false, null));
                _columnsmw_widget_template.put("photo_frame_preview_image", new t1.c_2.a_2(0, "photo_frame_preview_image", "TEXT", 1, false, null));
                _columnsmw_widget_template.put("photo_frame_zip_url", new t1.c_2.a_2(0, "photo_frame_zip_url", "TEXT", 1, false, null));
                _columnsmw_widget_template.put("gif_frames", new t1.c_2.a_2(0, "gif_frames", "TEXT", 1, false, "'{}'"));
                _columnsmw_widget_template.put("style_version", new t1.c_2.a_2(0, "style_version", "INTEGER", 1, true, "0"));
                // No table here declares a foreign key or an index, and the CREATE statements
                // declare none, so these sets stay empty for every table.
                final HashSet _foreignKeysmw_widget_template = new HashSet<>(0);
                final HashSet _indicesmw_widget_template = new HashSet<>(0);
                final t1.c_2 _infomw_widget_template = new t1.c_2("mw_widget_template", _columnsmw_widget_template, _foreignKeysmw_widget_template, _indicesmw_widget_template);
                final t1.c_2 _existingmw_widget_template = t1.c_2.a(_db, "mw_widget_template");
                // On a mismatch, the result is false and carries text naming the table, its entity
                // class, and both descriptions.
                if (!_infomw_widget_template.equals(_existingmw_widget_template)) {
                    return new i_2.b_2(false, "mw_widget_template(com.telnerex.magicwidgets.db.entity.WidgetTemplateDB).\n"
                            + " Expected:\n" + _infomw_widget_template + "\n"
                            + " Found:\n" + _existingmw_widget_template);
                }
                // 26 entries, one per column of mw_widget_preset.
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_preset = new HashMap<String, t1.c_2.a_2>(26);
                // For an AUTOINCREMENT key the entry is written the same way as for a plain key:
                // 1, INTEGER, NOT NULL, no default.
                _columnsmw_widget_preset.put("id", new t1.c_2.a_2(1, "id", "INTEGER", 1, true, null));
                _columnsmw_widget_preset.put("widget_type", new t1.c_2.a_2(0, "widget_type", "TEXT", 1, false, null));
                // NOT NULL with default -1 maps to true and "-1", matching template_id in the
                // CREATE statement.
                _columnsmw_widget_preset.put("template_id", new t1.c_2.a_2(0, "template_id", "INTEGER", 1, true, "-1"));
                _columnsmw_widget_preset.put("style", new t1.c_2.a_2(0, "style", "INTEGER", 1, false, null));
                _columnsmw_widget_preset.put("bg_images", new t1.c_2.a_2(0, "bg_images", "TEXT", 1, false, "'[]'"));
                _columnsmw_widget_preset.put("gif", new t1.c_2.a_2(0, "gif", "TEXT", 1, false, "'[]'"));
                _columnsmw_widget_preset.put("selected_gif", new t1.c_2.a_2(0, "selected_gif", "TEXT", 1, false, "'[]'"));
                _columnsmw_widget_preset.put("gif_frames", new t1.c_2.a_2(0, "gif_frames", "TEXT", 1, false, "'{}'"));
                _columnsmw_widget_preset.put("photo_frame", new t1.c_2.a_2(0, "photo_frame", "TEXT", 1, false, null));
                _columnsmw_widget_preset.put("bg_images_config_for_frame", new t1.c_2.a_2(0, "bg_images_config_for_frame", "TEXT", 1, false, "'[]'"));
                _columnsmw_widget_preset.put("bgs_loop_interval_ms", new t1.c_2.a_2(0, "bgs_loop_interval_ms", "INTEGER", 1, true, "-1"));
                _columnsmw_widget_preset.put("content_text", new t1.c_2.a_2(0, "content_text", "TEXT", 1, false, "''"));
                _columnsmw_widget_preset.put("content_extra", new t1.c_2.a_2(0, "content_extra", "TEXT", 1, false, "'{}'"));
                _columnsmw_widget_preset.put("font_color", new t1.c_2.a_2(0, "font_color", "INTEGER", 1, false, null));
                _columnsmw_widget_preset.put("font_shadow", new t1.c_2.a_2(0, "font_shadow", "TEXT", 1, false, null));
                _columnsmw_widget_preset.put("font", new t1.c_2.a_2(0, "font", "TEXT", 1, false, null));
                _columnsmw_widget_preset.put("countdown", new t1.c_2.a_2(0, "countdown", "INTEGER", 1, true, null));
                // count_start_time may be NULL yet has a default. The boolean and the default are
                // independent, so this entry is false with "-1".
                _columnsmw_widget_preset.put("count_start_time", new t1.c_2.a_2(0, "count_start_time", "INTEGER", 1, false, "-1"));
                _columnsmw_widget_preset.put("count_end_time", new t1.c_2.a_2(0, "count_end_time", "INTEGER", 1, false, "-1"));
                _columnsmw_widget_preset.put("time_unit", new t1.c_2.a_2(0, "time_unit", "INTEGER", 1, false, null));
                _columnsmw_widget_preset.put("handle_color", new t1.c_2.a_2(0, "handle_color", "INTEGER", 1, true, "1"));
                _columnsmw_widget_preset.put("bg_color_style", new t1.c_2.a_2(0, "bg_color_style", "INTEGER", 1, true, "3"));
                // display_set is NOT NULL with no default, like countdown.
                _columnsmw_widget_preset.put("display_set", new t1.c_2.a_2(0, "display_set", "INTEGER", 1, true, null));
                _columnsmw_widget_preset.put("vip_widget", new t1.c_2.a_2(0, "vip_widget", "INTEGER", 1, true, "0"));
                _columnsmw_widget_preset.put("create_time", new t1.c_2.a_2(0, "create_time", "INTEGER", 1, false, null));
                _columnsmw_widget_preset.put("update_time", new t1.c_2.a_2(0, "update_time", "INTEGER", 1, false, null));
                final HashSet _foreignKeysmw_widget_preset = new HashSet<>(0);
                final HashSet _indicesmw_widget_preset = new HashSet<>(0);
                final t1.c_2 _infomw_widget_preset = new t1.c_2("mw_widget_preset", _columnsmw_widget_preset, _foreignKeysmw_widget_preset, _indicesmw_widget_preset);
                final t1.c_2 _existingmw_widget_preset = t1.c_2.a(_db, "mw_widget_preset");
                if (!_infomw_widget_preset.equals(_existingmw_widget_preset)) {
                    return new i_2.b_2(false, "mw_widget_preset(com.telnerex.magicwidgets.db.entity.WidgetPreset).\n"
                            + " Expected:\n" + _infomw_widget_preset + "\n"
                            + " Found:\n" + _existingmw_widget_preset);
                }
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_use_setting = new HashMap<String, t1.c_2.a_2>(6);
                // widget_id is the primary key but has no AUTOINCREMENT, unlike preset ids.
                _columnsmw_widget_use_setting.put("widget_id", new t1.c_2.a_2(1, "widget_id", "INTEGER", 1, true, null));
                _columnsmw_widget_use_setting.put("preset_id", new t1.c_2.a_2(0, "preset_id", "INTEGER", 1, true, null));
                _columnsmw_widget_use_setting.put("widget_size", new t1.c_2.a_2(0, "widget_size", "INTEGER", 1, false, null));
                _columnsmw_widget_use_setting.put("widget_type", new t1.c_2.a_2(0, "widget_type", "TEXT", 1, false, null));
                _columnsmw_widget_use_setting.put("showed_guide", new t1.c_2.a_2(0, "showed_guide", "INTEGER", 1, true, "0"));
                _columnsmw_widget_use_setting.put("use_set_extra", new t1.c_2.a_2(0, "use_set_extra", "TEXT", 1, false, "'{}'"));
                final HashSet _foreignKeysmw_widget_use_setting = new HashSet<>(0);
                final HashSet _indicesmw_widget_use_setting = new HashSet<>(0);
                final t1.c_2 _infomw_widget_use_setting = new t1.c_2("mw_widget_use_setting", _columnsmw_widget_use_setting, _foreignKeysmw_widget_use_setting, _indicesmw_widget_use_setting);
                final t1.c_2 _existingmw_widget_use_setting = t1.c_2.a(_db, "mw_widget_use_setting");
                if (!_infomw_widget_use_setting.equals(_existingmw_widget_use_setting)) {
                    return new i_2.b_2(false, "mw_widget_use_setting(com.telnerex.magicwidgets.db.entity.WidgetUseSet).\n"
                            + " Expected:\n" + _infomw_widget_use_setting + "\n"
                            + " Found:\n" + _existingmw_widget_use_setting);
                }
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_schedule = new HashMap<String, t1.c_2.a_2>(9);
                _columnsmw_widget_schedule.put("id", new t1.c_2.a_2(1, "id", "INTEGER", 1, true, null));
                _columnsmw_widget_schedule.put("group_id", new t1.c_2.a_2(0, "group_id", "INTEGER", 1, true, null));
                _columnsmw_widget_schedule.put("event", new t1.c_2.a_2(0, "event", "TEXT", 1, false, null));
                _columnsmw_widget_schedule.put("day", new t1.c_2.a_2(0, "day", "INTEGER", 1, false, null));
                _columnsmw_widget_schedule.put("start_time", new t1.c_2.a_2(0, "start_time", "INTEGER", 1, false, null));
                _columnsmw_widget_schedule.put("end_time", new t1.c_2.a_2(0, "end_time", "INTEGER", 1, false, null));
                _columnsmw_widget_schedule.put("cycle", new t1.c_2.a_2(0, "cycle", "TEXT", 1, false, null));
                _columnsmw_widget_schedule.put("color", new t1.c_2.a_2(0, "color", "INTEGER", 1, false, null));
                _columnsmw_widget_schedule.put("update_time", new t1.c_2.a_2(0, "update_time", "INTEGER", 1, false, null));
                final HashSet _foreignKeysmw_widget_schedule = new HashSet<>(0);
                final HashSet _indicesmw_widget_schedule = new HashSet<>(0);
                final t1.c_2 _infomw_widget_schedule = new t1.c_2("mw_widget_schedule", _columnsmw_widget_schedule, _foreignKeysmw_widget_schedule, _indicesmw_widget_schedule);
                final t1.c_2 _existingmw_widget_schedule = t1.c_2.a(_db, "mw_widget_schedule");
                if (!_infomw_widget_schedule.equals(_existingmw_widget_schedule)) {
                    return new i_2.b_2(false, "mw_widget_schedule(com.telnerex.magicwidgets.db.entity.WidgetSchedule).\n"
                            + " Expected:\n" + _infomw_widget_schedule + "\n"
                            + " Found:\n" + _existingmw_widget_schedule);
                }
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_daily_word = new HashMap<String, t1.c_2.a_2>(7);
                _columnsmw_widget_daily_word.put("id", new t1.c_2.a_2(1, "id", "INTEGER", 1, true, null));
                _columnsmw_widget_daily_word.put("word_en", new t1.c_2.a_2(0, "word_en", "TEXT", 1, true, null));
                _columnsmw_widget_daily_word.put("word_cn", new t1.c_2.a_2(0, "word_cn", "TEXT", 1, true, null));
                _columnsmw_widget_daily_word.put("bg_url", new t1.c_2.a_2(0, "bg_url", "TEXT", 1, true, null));
                _columnsmw_widget_daily_word.put("font", new t1.c_2.a_2(0, "font", "TEXT", 1, true, null));
                _columnsmw_widget_daily_word.put("favored", new t1.c_2.a_2(0, "favored", "INTEGER", 1, true, null));
                _columnsmw_widget_daily_word.put("favored_time", new t1.c_2.a_2(0, "favored_time", "INTEGER", 1, false, null));
                final HashSet _foreignKeysmw_widget_daily_word = new HashSet<>(0);
                final HashSet _indicesmw_widget_daily_word = new HashSet<>(0);
                final t1.c_2 _infomw_widget_daily_word = new t1.c_2("mw_widget_daily_word", _columnsmw_widget_daily_word, _foreignKeysmw_widget_daily_word, _indicesmw_widget_daily_word);
                final t1.c_2 _existingmw_widget_daily_word = t1.c_2.a(_db, "mw_widget_daily_word");
                if (!_infomw_widget_daily_word.equals(_existingmw_widget_daily_word)) {
                    return new i_2.b_2(false, "mw_widget_daily_word(com.telnerex.magicwidgets.db.entity.WidgetMimeTec).\n"
                            + " Expected:\n" + _infomw_widget_daily_word + "\n"
                            + " Found:\n" + _existingmw_widget_daily_word);
                }
                // Only two columns, both NOT NULL, with the word id as the key.
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_daily_word_expend = new HashMap<String, t1.c_2.a_2>(2);
                _columnsmw_widget_daily_word_expend.put("word_id", new t1.c_2.a_2(1, "word_id", "INTEGER", 1, true, null));
                _columnsmw_widget_daily_word_expend.put("word_showed_day", new t1.c_2.a_2(0, "word_showed_day", "INTEGER", 1, true, null));
                final HashSet _foreignKeysmw_widget_daily_word_expend = new HashSet<>(0);
                final HashSet _indicesmw_widget_daily_word_expend = new HashSet<>(0);
                final t1.c_2 _infomw_widget_daily_word_expend = new t1.c_2("mw_widget_daily_word_expend", _columnsmw_widget_daily_word_expend, _foreignKeysmw_widget_daily_word_expend, _indicesmw_widget_daily_word_expend);
                final t1.c_2 _existingmw_widget_daily_word_expend = t1.c_2.a(_db, "mw_widget_daily_word_expend");
                if (!_infomw_widget_daily_word_expend.equals(_existingmw_widget_daily_word_expend)) {
                    return new i_2.b_2(false, "mw_widget_daily_word_expend(com.telnerex.magicwidgets.db.entity.WidgetMimeTecExpend).\n"
                            + " Expected:\n" + _infomw_widget_daily_word_expend + "\n"
                            + " Found:\n" + _existingmw_widget_daily_word_expend);
                }
                final HashMap<String, t1.c_2.a_2> _columnsmw_magic_coins_record = new HashMap<String, t1.c_2.a_2>(8);
                _columnsmw_magic_coins_record.put("id", new t1.c_2.a_2(1, "id", "INTEGER", 1, true, null));
                _columnsmw_magic_coins_record.put("coins_count", new t1.c_2.a_2(0, "coins_count", "INTEGER", 1, true, null));
                _columnsmw_magic_coins_record.put("coins_desc", new t1.c_2.a_2(0, "coins_desc", "TEXT", 1, true, null));
                _columnsmw_magic_coins_record.put("coins_type", new t1.c_2.a_2(0, "coins_type", "TEXT", 1, true, null));
                // preset_id here is NOT NULL with default -1, like template_id in
                // mw_widget_preset.
                _columnsmw_magic_coins_record.put("preset_id", new t1.c_2.a_2(0, "preset_id", "INTEGER", 1, true, "-1"));
                _columnsmw_magic_coins_record.put("consume_content", new t1.c_2.a_2(0, "consume_content", "TEXT", 1, true, "''"));
                _columnsmw_magic_coins_record.put("create_day", new t1.c_2.a_2(0, "create_day", "TEXT", 1, true, null));
                _columnsmw_magic_coins_record.put("create_date", new t1.c_2.a_2(0, "create_date", "INTEGER", 1, false, null));
                final HashSet _foreignKeysmw_magic_coins_record = new HashSet<>(0);
                final HashSet _indicesmw_magic_coins_record = new HashSet<>(0);
                final t1.c_2 _infomw_magic_coins_record = new t1.c_2("mw_magic_coins_record", _columnsmw_magic_coins_record, _foreignKeysmw_magic_coins_record, _indicesmw_magic_coins_record);
                final t1.c_2 _existingmw_magic_coins_record = t1.c_2.a(_db, "mw_magic_coins_record");
                if (!_infomw_magic_coins_record.equals(_existingmw_magic_coins_record)) {
                    return new i_2.b_2(false, "mw_magic_coins_record(com.telnerex.magicwidgets.db.entity.DaldaLixRecord).\n"
                            + " Expected:\n" + _infomw_magic_coins_record + "\n"
                            + " Found:\n" + _existingmw_magic_coins_record);
                }
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_task = new HashMap<String, t1.c_2.a_2>(9);
                _columnsmw_widget_task.put("id", new t1.c_2.a_2(1, "id", "INTEGER", 1, true, null));
                _columnsmw_widget_task.put("pre_id", new t1.c_2.a_2(0, "pre_id", "INTEGER", 1, true, null));
                _columnsmw_widget_task.put("task", new t1.c_2.a_2(0, "task", "TEXT", 1, false, null));
                _columnsmw_widget_task.put("remind_date", new t1.c_2.a_2(0, "remind_date", "INTEGER", 1, false, null));
                _columnsmw_widget_task.put("save_date", new t1.c_2.a_2(0, "save_date", "INTEGER", 1, false, null));
                _columnsmw_widget_task.put("complete_date", new t1.c_2.a_2(0, "complete_date", "INTEGER", 1, false, null));
                _columnsmw_widget_task.put("cycle", new t1.c_2.a_2(0, "cycle", "INTEGER", 1, true, null));
                _columnsmw_widget_task.put("completed", new t1.c_2.a_2(0, "completed", "INTEGER", 1, true, null));
                _columnsmw_widget_task.put("update_date", new t1.c_2.a_2(0, "update_date", "INTEGER", 1, false, null));
                final HashSet _foreignKeysmw_widget_task = new HashSet<>(0);
                final HashSet _indicesmw_widget_task = new HashSet<>(0);
                final t1.c_2 _infomw_widget_task = new t1.c_2("mw_widget_task", _columnsmw_widget_task, _foreignKeysmw_widget_task, _indicesmw_widget_task);
                final t1.c_2 _existingmw_widget_task = t1.c_2.a(_db, "mw_widget_task");
                if (!_infomw_widget_task.equals(_existingmw_widget_task)) {
                    return new i_2.b_2(false, "mw_widget_task(com.telnerex.magicwidgets.db.entity.WidgetTask).\n"
                            + " Expected:\n" + _infomw_widget_task + "\n"
                            + " Found:\n" + _existingmw_widget_task);
                }
                final HashMap<String, t1.c_2.a_2> _columnsmw_photo_frame_db = new HashMap<String, t1.c_2.a_2>(6);
                // A TEXT primary key is marked the same way as an INTEGER one: 1 in the first
                // argument, true for NOT NULL.
                _columnsmw_photo_frame_db.put("photo_frame_name", new t1.c_2.a_2(1, "photo_frame_name", "TEXT", 1, true, null));
                _columnsmw_photo_frame_db.put("bg_image_preview", new t1.c_2.a_2(0, "bg_image_preview", "TEXT", 1, false, null));
                _columnsmw_photo_frame_db.put("bg_image_mid_preview", new t1.c_2.a_2(0, "bg_image_mid_preview", "TEXT", 1, false, null));
                _columnsmw_photo_frame_db.put("photo_frame_preview_image", new t1.c_2.a_2(0, "photo_frame_preview_image", "TEXT", 1, false, null));
                _columnsmw_photo_frame_db.put("photo_frame_zip_url", new t1.c_2.a_2(0, "photo_frame_zip_url", "TEXT", 1, false, null));
                _columnsmw_photo_frame_db.put("vip_frame", new t1.c_2.a_2(0, "vip_frame", "INTEGER", 1, true, null));
                final HashSet _foreignKeysmw_photo_frame_db = new HashSet<>(0);
                final HashSet _indicesmw_photo_frame_db = new HashSet<>(0);
                final t1.c_2 _infomw_photo_frame_db = new t1.c_2("mw_photo_frame_db", _columnsmw_photo_frame_db, _foreignKeysmw_photo_frame_db, _indicesmw_photo_frame_db);
                final t1.c_2 _existingmw_photo_frame_db = t1.c_2.a(_db, "mw_photo_frame_db");
                if (!_infomw_photo_frame_db.equals(_existingmw_photo_frame_db)) {
                    return new i_2.b_2(false, "mw_photo_frame_db(com.telnerex.magicwidgets.db.entity.PhotoFrameDB).\n"
                            + " Expected:\n" + _infomw_photo_frame_db + "\n"
                            + " Found:\n" + _existingmw_photo_frame_db);
                }
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_text_layer_template = new HashMap<String, t1.c_2.a_2>(5);
                _columnsmw_widget_text_layer_template.put("id", new t1.c_2.a_2(1, "id", "INTEGER", 1, true, null));
                _columnsmw_widget_text_layer_template.put("preview_url_zh", new t1.c_2.a_2(0, "preview_url_zh", "TEXT", 1, false, null));
                _columnsmw_widget_text_layer_template.put("preview_url_en", new t1.c_2.a_2(0, "preview_url_en", "TEXT", 1, false, null));
                _columnsmw_widget_text_layer_template.put("zip_url", new t1.c_2.a_2(0, "zip_url", "TEXT", 1, false, null));
                _columnsmw_widget_text_layer_template.put("vip", new t1.c_2.a_2(0, "vip", "INTEGER", 1, true, null));
                final HashSet _foreignKeysmw_widget_text_layer_template = new HashSet<>(0);
                final HashSet _indicesmw_widget_text_layer_template = new HashSet<>(0);
                final t1.c_2 _infomw_widget_text_layer_template = new t1.c_2("mw_widget_text_layer_template", _columnsmw_widget_text_layer_template, _foreignKeysmw_widget_text_layer_template, _indicesmw_widget_text_layer_template);
                final t1.c_2 _existingmw_widget_text_layer_template = t1.c_2.a(_db, "mw_widget_text_layer_template");
                if (!_infomw_widget_text_layer_template.equals(_existingmw_widget_text_layer_template)) {
                    return new i_2.b_2(false, "mw_widget_text_layer_template(com.telnerex.magicwidgets.db.entity.TextLayerTemplate).\n"
                            + " Expected:\n" + _infomw_widget_text_layer_template + "\n"
                            + " Found:\n" + _existingmw_widget_text_layer_template);
                }
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_astronomy = new HashMap<String, t1.c_2.a_2>(5);
                _columnsmw_widget_astronomy.put("id", new t1.c_2.a_2(1, "id", "INTEGER", 1, true, null));
                _columnsmw_widget_astronomy.put("image_url", new t1.c_2.a_2(0, "image_url", "TEXT", 1, true, null));
                _columnsmw_widget_astronomy.put("text", new t1.c_2.a_2(0, "text", "TEXT", 1, true, null));
                _columnsmw_widget_astronomy.put("favored", new t1.c_2.a_2(0, "favored", "INTEGER", 1, true, null));
                _columnsmw_widget_astronomy.put("favored_time", new t1.c_2.a_2(0, "favored_time", "INTEGER", 1, false, null));
                final HashSet _foreignKeysmw_widget_astronomy = new HashSet<>(0);
                final HashSet _indicesmw_widget_astronomy = new HashSet<>(0);
                final t1.c_2 _infomw_widget_astronomy = new t1.c_2("mw_widget_astronomy", _columnsmw_widget_astronomy, _foreignKeysmw_widget_astronomy, _indicesmw_widget_astronomy);
                final t1.c_2 _existingmw_widget_astronomy = t1.c_2.a(_db, "mw_widget_astronomy");
                if (!_infomw_widget_astronomy.equals(_existingmw_widget_astronomy)) {
                    return new i_2.b_2(false, "mw_widget_astronomy(com.telnerex.magicwidgets.db.entity.WidgetAstronomy).\n"
                            + " Expected:\n" + _infomw_widget_astronomy + "\n"
                            + " Found:\n" + _existingmw_widget_astronomy);
                }
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_astronomy_expend = new HashMap<String, t1.c_2.a_2>(2);
                _columnsmw_widget_astronomy_expend.put("astronomy_id", new t1.c_2.a_2(1, "astronomy_id", "INTEGER", 1, true, null));
                _columnsmw_widget_astronomy_expend.put("astronomy_showed_day", new t1.c_2.a_2(0, "astronomy_showed_day", "INTEGER", 1, true, null));
                final HashSet _foreignKeysmw_widget_astronomy_expend = new HashSet<>(0);
                final HashSet _indicesmw_widget_astronomy_expend = new HashSet<>(0);
                final t1.c_2 _infomw_widget_astronomy_expend = new t1.c_2("mw_widget_astronomy_expend", _columnsmw_widget_astronomy_expend, _foreignKeysmw_widget_astronomy_expend, _indicesmw_widget_astronomy_expend);
                final t1.c_2 _existingmw_widget_astronomy_expend = t1.c_2.a(_db, "mw_widget_astronomy_expend");
                if (!_infomw_widget_astronomy_expend.equals(_existingmw_widget_astronomy_expend)) {
                    return new i_2.b_2(false, "mw_widget_astronomy_expend(com.telnerex.magicwidgets.db.entity.WidgetAstronomyExpend).\n"
                            + " Expected:\n" + _infomw_widget_astronomy_expend + "\n"
                            + " Found:\n" + _existingmw_widget_astronomy_expend);
                }
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_history_today = new HashMap<String, t1.c_2.a_2>(5);
                _columnsmw_widget_history_today.put("id", new t1.c_2.a_2(1, "id", "INTEGER", 1, true, null));
                _columnsmw_widget_history_today.put("year", new t1.c_2.a_2(0, "year", "TEXT", 1, false, null));
                _columnsmw_widget_history_today.put("text", new t1.c_2.a_2(0, "text", "TEXT", 1, false, null));
                _columnsmw_widget_history_today.put("holiday", new t1.c_2.a_2(0, "holiday", "TEXT", 1, false, null));
                _columnsmw_widget_history_today.put("type", new t1.c_2.a_2(0, "type", "TEXT", 1, true, null));
                final HashSet _foreignKeysmw_widget_history_today = new HashSet<>(0);
                final HashSet _indicesmw_widget_history_today = new HashSet<>(0);
                final t1.c_2 _infomw_widget_history_today = new t1.c_2("mw_widget_history_today", _columnsmw_widget_history_today, _foreignKeysmw_widget_history_today, _indicesmw_widget_history_today);
                final t1.c_2 _existingmw_widget_history_today = t1.c_2.a(_db, "mw_widget_history_today");
                if (!_infomw_widget_history_today.equals(_existingmw_widget_history_today)) {
                    return new i_2.b_2(false, "mw_widget_history_today(com.telnerex.magicwidgets.db.entity.WidgetHistoryToday).\n"
                            + " Expected:\n" + _infomw_widget_history_today + "\n"
                            + " Found:\n" + _existingmw_widget_history_today);
                }
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_mood = new HashMap<String, t1.c_2.a_2>(3);
                _columnsmw_widget_mood.put("id", new t1.c_2.a_2(1, "id", "INTEGER", 1, true, null));
                _columnsmw_widget_mood.put("category", new t1.c_2.a_2(0, "category", "INTEGER", 1, false, null));
                _columnsmw_widget_mood.put("save_time", new t1.c_2.a_2(0, "save_time", "INTEGER", 1, true, null));
                final HashSet _foreignKeysmw_widget_mood = new HashSet<>(0);
                final HashSet _indicesmw_widget_mood = new HashSet<>(0);
                final t1.c_2 _infomw_widget_mood = new t1.c_2("mw_widget_mood", _columnsmw_widget_mood, _foreignKeysmw_widget_mood, _indicesmw_widget_mood);
                final t1.c_2 _existingmw_widget_mood = t1.c_2.a(_db, "mw_widget_mood");
                if (!_infomw_widget_mood.equals(_existingmw_widget_mood)) {
                    return new i_2.b_2(false, "mw_widget_mood(com.telnerex.magicwidgets.db.entity.WidgetMood).\n"
                            + " Expected:\n" + _infomw_widget_mood + "\n"
                            + " Found:\n" + _existingmw_widget_mood);
                }
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_interaction = new HashMap<String, t1.c_2.a_2>(9);
                // uid, which is TEXT, is the key, and location is the only other NOT NULL text
                // column.
                _columnsmw_widget_interaction.put("uid", new t1.c_2.a_2(1, "uid", "TEXT", 1, true, null));
                _columnsmw_widget_interaction.put("name", new t1.c_2.a_2(0, "name", "TEXT", 1, false, null));
                _columnsmw_widget_interaction.put("location", new t1.c_2.a_2(0, "location", "TEXT", 1, true, null));
                _columnsmw_widget_interaction.put("steps", new t1.c_2.a_2(0, "steps", "INTEGER", 1, true, null));
                _columnsmw_widget_interaction.put("send_likes", new t1.c_2.a_2(0, "send_likes", "INTEGER", 1, true, null));
                _columnsmw_widget_interaction.put("received_likes", new t1.c_2.a_2(0, "received_likes", "INTEGER", 1, true, null));
                _columnsmw_widget_interaction.put("not_upload_likes", new t1.c_2.a_2(0, "not_upload_likes", "INTEGER", 1, true, null));
                _columnsmw_widget_interaction.put("send_like_update_time", new t1.c_2.a_2(0, "send_like_update_time", "INTEGER", 1, false, null));
                _columnsmw_widget_interaction.put("update_time", new t1.c_2.a_2(0, "update_time", "INTEGER", 1, false, null));
                final HashSet _foreignKeysmw_widget_interaction = new HashSet<>(0);
                final HashSet _indicesmw_widget_interaction = new HashSet<>(0);
                final t1.c_2 _infomw_widget_interaction = new t1.c_2("mw_widget_interaction", _columnsmw_widget_interaction, _foreignKeysmw_widget_interaction, _indicesmw_widget_interaction);
                final t1.c_2 _existingmw_widget_interaction = t1.c_2.a(_db, "mw_widget_interaction");
                if (!_infomw_widget_interaction.equals(_existingmw_widget_interaction)) {
                    return new i_2.b_2(false, "mw_widget_interaction(com.telnerex.magicwidgets.db.entity.WidgetInteraction).\n"
                            + " Expected:\n" + _infomw_widget_interaction + "\n"
                            + " Found:\n" + _existingmw_widget_interaction);
                }
                final HashMap<String, t1.c_2.a_2> _columnsmw_widget_activity = new HashMap<String, t1.c_2.a_2>(4);
                _columnsmw_widget_activity.put("id", new t1.c_2.a_2(1, "id", "INTEGER", 1, true, null));
                _columnsmw_widget_activity.put("activity_id", new t1.c_2.a_2(0, "activity_id", "INTEGER", 1, true, null));
                _columnsmw_widget_activity.put("type", new t1.c_2.a_2(0, "type", "INTEGER", 1, true, null));
                _columnsmw_widget_activity.put("content_id", new t1.c_2.a_2(0, "content_id", "INTEGER", 1, true, null));
                final HashSet _foreignKeysmw_widget_activity = new HashSet<>(0);
                final HashSet _indicesmw_widget_activity = new HashSet<>(0);
                final t1.c_2 _infomw_widget_activity = new t1.c_2("mw_widget_activity", _columnsmw_widget_activity, _foreignKeysmw_widget_activity, _indicesmw_widget_activity);
                final t1.c_2 _existingmw_widget_activity = t1.c_2.a(_db, "mw_widget_activity");
                if (!_infomw_widget_activity.equals(_existingmw_widget_activity)) {
                    return new i_2.b_2(false, "mw_widget_activity(com.telnerex.magicwidgets.db.entity.WidgetActivity).\n"
                            + " Expected:\n" + _infomw_widget_activity + "\n"
                            + " Found:\n" + _existingmw_widget_activity);
                }
                // Reached only when all sixteen tables matched.
                return new i_2.b_2(true, null);
            }
        }, "03c67933e2e987ae569f359824978e4a", "deca00dc005b90f51b09f005100be433");
        // Checked after the helper is built but before anything is opened.
        final Context _context = configuration.b;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final v1.b_2.b_3 _sqliteConfig = new v1.b_2.b_3(_context, configuration.c, _openHelper, false);
        return configuration.a.a(_sqliteConfig);
    }

    /**
     * Returns the single DaldaLixDaoImpl held in _coinsRecordDao. The unlocked read serves every
     * call after the first. The second null check inside the lock ensures that two threads racing
     * past the first check still create only one instance. Every getter below follows this same
     * pattern for its own field.
     */
    @Override
    public final DaldaLixDao getWidgetPresetDao() {
        if (_coinsRecordDao != null) {
            return _coinsRecordDao;
        } else {
            synchronized(this) {
                if(_coinsRecordDao == null) {
                    _coinsRecordDao = new DaldaLixDaoImpl(this);
                }
                return _coinsRecordDao;
            }
        }
    }

    /**
     * Returns the single PhotoFrameDaoImpl held in _photoFrameDao, created on first call.
     */
    @Override
    public final PhotoFrameDao getWidgetTemplateDao() {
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
     * Returns the single WidgetTextLayerTemplateDaoImpl held in _widgetTextLayerTemplateDao.
     */
    @Override
    public final TextLayerTemplateDao getMimeTecDao() {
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
     * Returns the single WidgetActivityDaoImpl held in _widgetActivityDao.
     */
    @Override
    public final WidgetActivityDao getDaldaLixDao() {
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
     * Returns the single AstronomyDao held in _astronomyDao.
     */
    @Override
    public final AstronomyQueryDao getTaskDao() {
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
     * Returns the single AstronomyExpendDaoImpl held in _astronomyExpendDao.
     */
    @Override
    public final AstronomyExpendDao getPhotoFrameDao() {
        if (_astronomyExpendDao != null) {
            return _astronomyExpendDao;
        } else {
            synchronized(this) {
                if(_astronomyExpendDao == null) {
                    _astronomyExpendDao = new AstronomyExpendDaoImpl(this);
                }
                return _astronomyExpendDao;
            }
        }
    }

    /**
     * Returns the single MimeTecDao held in _mimeTecDao.
     */
    @Override
    public final DailyWordQueryDao getHistoryTodayDao() {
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
     * Returns the single MagicWidgetDaoImpl held in _magicWidgetDao.
     */
    @Override
    public final MagicWidgetDao getUseSettingDao() {
        if (_magicWidgetDao != null) {
            return _magicWidgetDao;
        } else {
            synchronized(this) {
                if(_magicWidgetDao == null) {
                    _magicWidgetDao = new MagicWidgetDaoImpl(this);
                }
                return _magicWidgetDao;
            }
        }
    }

    /**
     * Returns the single HistoryTodayDao held in _historyTodayDao.
     */
    @Override
    public final HistoryTodayQueryDao getMoodDao() {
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
     * Returns the single WidgetInteractionDaoImpl held in _frogDao.
     */
    @Override
    public final WidgetInteractionDao getInteractionDao() {
        if (_frogDao != null) {
            return _frogDao;
        } else {
            synchronized(this) {
                if(_frogDao == null) {
                    _frogDao = new WidgetInteractionDaoImpl(this);
                }
                return _frogDao;
            }
        }
    }

    /**
     * Returns the single WidgetMoodDaoImpl held in _memoryDayDao.
     */
    @Override
    public final WidgetMoodDao getActivityDao() {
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
     * Returns the single WidgetPresetDaoImpl held in _widgetPresetDao.
     */
    @Override
    public final WidgetDao getScheduleDao() {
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
     * Returns the single ScheduleDao held in _scheduleDao.
     */
    @Override
    public final ScheduleQueryDao getAstronomyDao() {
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
     * Returns the single TaskDaoImpl held in _taskDao.
     */
    @Override
    public final TaskDao getTextLayerTemplateDao() {
        if (_taskDao != null) {
            return _taskDao;
        } else {
            synchronized(this) {
                if(_taskDao == null) {
                    _taskDao = new TaskDaoImpl(this);
                }
                return _taskDao;
            }
        }
    }

    /**
     * Returns the single TemplateDao held in _magicPresetUsageDao.
     */
    @Override
    public final TemplateQueryDao getPresetUsageDao() {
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
     * Returns the single UseSettingDaoImpl held in _useSettingDao.
     */
    @Override
    public final UseSettingDao getFavoredDao() {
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
