/*
 * Defines the app's Room database: a lazily built, process-wide instance, the abstract DAO getters
 * that Room implements, two data helpers, and the chain of schema migrations from version 1 to 18.
 * Callers reach the database through getDatabase or getInstance, which build it once with every
 * migration registered. Room then runs, in order, whichever migrations bridge the version on disk
 * to the current one. forEachChunk hands a list to a callback in batches of at most 100, and
 * saveUnique prunes older rows of the fixed suit type before inserting. Every migration follows
 * one shape: begin a transaction, run its SQL, mark success, and end the transaction in a finally
 * block.
 */
package com.telnerex.magicwidgets.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.cache.AppDatabase;
import app.cache.AstronomyExpendDao;
import app.cache.AstronomyQueries;
import app.cache.MimeTecDao2;
import app.cache.DaldaLixDao;
import app.cache.HistoryTodayQueries;
import app.cache.PhotoFrameDao;
import app.cache.RenderCallback;
import app.cache.WidgetScheduleDao;
import app.cache.TaskDao;
import app.cache.TemplateDao;
import app.cache.WidgetTemplateDao;
import app.cache.TextLayerTemplateDao;
import app.cache.WidgetActivityDao;
import app.cache.WidgetDao;
import app.cache.WidgetDao2;
import app.cache.WidgetInteractionDao;

import app.model.WidgetData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model2.WidgetType;

import c0.c_2;

/**
 * Room generates the concrete subclass, and the builder in getDatabase returns an instance of it.
 * Each abstract getter below is implemented by that generated code and returns a DAO object bound
 * to this database.
 */
public abstract class DBDataManager extends RoomDatabase {
    public abstract WidgetDao getWidgetPresetDao();

    public abstract WidgetTemplateDao getWidgetTemplateDao();

    public abstract WidgetScheduleDao getScheduleDao();

    public abstract MimeTecDao2 getUseSettingDao();

    public abstract DaldaLixDao getDaldaLixDao();

    public abstract TaskDao getTaskDao();

    public abstract PhotoFrameDao getPhotoFrameDao();

    public abstract TextLayerTemplateDao getTextLayerTemplateDao();

    public abstract AstronomyQueries getAstronomyDao();

    public abstract AstronomyExpendDao getAstronomyExpendDao();

    public abstract RenderCallback getMimeTecDao();

    public abstract WidgetDao2 getMimeTecExpendDao();

    public abstract HistoryTodayQueries getHistoryTodayDao();

    public abstract WidgetInteractionDao getInteractionDao();

    public abstract AppDatabase getMoodDao();

    public abstract WidgetActivityDao getActivityDao();

    /**
     * Holds the shared database. It stays null until the first getDatabase call builds it. It is
     * public and static, so any code in the process can read or reassign it directly, bypassing
     * the lock in getDatabase.
     */
    public static DBDataManager instance = null;

    /**
     * Returns the one shared database, building it on first use. The Context matters only on that
     * first call; later calls return the stored instance and ignore the argument.
     */
    public static DBDataManager getDatabase(Context context) {
        // The unlocked check lets every call after the first skip the lock. The second check
        // inside the synchronized block stops two threads that both passed the first check from
        // each building a database.
        if (instance == null) {
            synchronized (DBDataManager.class) {
                if (instance == null) {
                    // The application context is passed so the singleton holds no reference to a
                    // short-lived Activity or Service. The migrations must form an unbroken chain
                    // from 1 to 18. From version 9 on disk, for example, Room runs 9_10 through
                    // 17_18 in order. A new schema step must be added to this list.
                    // allowMainThreadQueries turns off Room's check that blocks database calls on
                    // the main thread, so DAO calls from UI code run synchronously there.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                                    DBDataManager.class, "db_magic_widget")
                            .addMigrations(
                                    MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4,
                                    MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7,
                                    MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12,
                                    MIGRATION_12_13, MIGRATION_13_14, MIGRATION_14_15, MIGRATION_15_16, MIGRATION_16_17,
                                    MIGRATION_17_18
                            ).allowMainThreadQueries().build();
                }
            }
        }
        // Every caller after the first build gets this same object.
        return instance;
    }

    /**
     * The same shared instance as getDatabase.
     */
    public static DBDataManager getInstance(Context context) {
        // The context argument is forwarded as is, so it only has an effect if this is the first
        // call in the process.
        return getDatabase(context);
    }

    /**
     * The template table's DAO (getWidgetTemplateDao) as its class, for the callers that read its
     * adapters.
     */
    public final TemplateDao getTemplateDao() {
        // Returns the same object as getWidgetTemplateDao, cast to TemplateDao. The cast works
        // only if Room's generated implementation of WidgetTemplateDao is also a TemplateDao.
        // Otherwise the call throws ClassCastException at runtime.
        return (TemplateDao) getWidgetTemplateDao();
    }

    // 超过 100 条时按每批 100 条分批回调
    public static <T> void forEachChunk(ArrayList<T> data, c_2 user) {
        // An empty list makes no callback at all. A null list throws at size() before any
        // callback, so callers must pass a non-null list.
        if (data.size() == 0) {
            return;
        }
        // Up to and including 100 items, user.g gets the caller's own list in a single call, not a
        // copy. An exception from that call is caught and dropped, and the method returns
        // normally.
        if (data.size() <= 100){
            try {
                // user.g receives the full list here, while the batched path below passes fresh
                // ArrayList copies.
                user.g(data);
            }catch (Exception ignore){}
            return;
        }
        ArrayList<List<T>> wholeList = new ArrayList<>();
        if (data.size() != 0) {
            int size = data.size();
            int eachSize = 100;
            // This is integer ceiling division. For 250 items, (250 + 99) / 100 = 3 batches. For
            // 101 items, (101 + 99) / 100 = 2 batches, the second holding one element.
            int steps = (size + eachSize - 1) / eachSize;
            for (int i = 0; i < steps; i++) {
                ArrayList<T> tempList = new ArrayList<>();
                List<T> targetList = null;
                // end is exclusive. For 250 items, i = 0 gives subList(0, 100) and i = 1 gives
                // subList(100, 200). At i = 2, end = 300 is not below 250, so the else branch
                // clamps to subList(200, 250).
                int end = (i + 1) * eachSize;
                if (end < data.size()) {
                    targetList = data.subList(i * eachSize, end);
                } else {
                    targetList = data.subList(i * eachSize, data.size());
                }
                if (targetList == null || targetList.isEmpty()) {
                    continue;
                }
                // subList returns a view backed by data. Copying into tempList makes each batch
                // independent, so later structural changes to data cannot make the stored batches
                // throw ConcurrentModificationException when read.
                tempList.addAll(targetList);
                wholeList.add(tempList);
            }
        }
        if (wholeList.isEmpty()) {
            return;
        }
        // Every batch is built before the first callback runs. Batches are then passed in
        // ascending order. An exception from one batch is caught, and the loop goes on with the
        // rest, so a failed batch is skipped, not retried.
        for (List<T> targetChunk : wholeList) {
            try {
                user.g(targetChunk);
            } catch (Exception ignored) {

            }
        }

    }

    /**
     * Inserts widgetData and returns the value of WidgetDao.insert. For the Suit_FIXED content
     * type, it first deletes rows of the same content and widget type whose timestamp differs from
     * the incoming one. The method may change widgetData.timestamp before inserting, so the
     * caller's object is modified.
     */
    public final long saveUnique(WidgetData widgetData) {
        WidgetDao targetDao = getWidgetPresetDao();
        // Only Suit_FIXED rows are pruned. Every other content type goes straight to insert with
        // no duplicate check.
        if (widgetData.contentType == WidgetType.Suit_FIXED) {
            // Each filter is a one-element list, so the query covers exactly this content type and
            // this widget type.
            List<WidgetData> tempWidgets = targetDao.findByIdsAndGroups(Collections.singletonList(widgetData.contentType),
                    Collections.singletonList(widgetData.widgetType));
            if (tempWidgets != null && tempWidgets.size() > 0) {
                // The last row returned serves as the reference. Which row that is depends on the
                // ordering of the DAO query.
                WidgetData tempTargetData = tempWidgets.get(tempWidgets.size() - 1);
                // A timestamp of zero or below is taken as unset and replaced by the reference
                // row's timestamp. Example: existing rows with timestamps 5 and 7 (7 last),
                // incoming 0. The incoming row becomes 7.
                if (widgetData.timestamp <= 0 && tempTargetData != null) {
                    widgetData.timestamp = tempTargetData.timestamp;
                }
                ArrayList<WidgetData> deleteList = new ArrayList<>();
                // Rows whose timestamp matches the incoming one are kept, and all others are
                // collected for deletion. Continuing the example, the row with 5 is deleted, and
                // the row with 7 stays beside the new insert.
                for (WidgetData tempWidget : tempWidgets) {
                    if (tempWidget.timestamp != widgetData.timestamp) {
                        deleteList.add(tempWidget);
                    }
                }
                // deleteList is skipped when nothing differs, so no delete runs when every
                // existing row shares the timestamp.
                if (!deleteList.isEmpty()) {
                    targetDao.deleteList(deleteList);
                }
            }
        }
        // The insert runs on every path, including when no earlier rows were found or the type is
        // not Suit_FIXED.
        return targetDao.insert(widgetData);
    }

    /**
     * Rebuilds the preset table so the single bg_image value becomes a list stored as text in
     * bg_images. Rebuilding through a temporary table lets the new table carry exact column order,
     * defaults and constraints, which SQLite's ALTER TABLE cannot change on an existing table.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override // androidx.room.migration.Migration
        public void migrate(SupportSQLiteDatabase database) {
            // bg_image 升级为 bg_images 原有 bg_image 中的数据放入新数组中第一个 数据类型不变，还是TEXT
            try {
                database.beginTransaction();
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_preset_temp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widget_type` TEXT, `template_id` INTEGER NOT NULL DEFAULT -1, `style` INTEGER, `bg_images` TEXT DEFAULT '[]', `bgs_loop_interval_ms` INTEGER NOT NULL DEFAULT -1, `content_text` TEXT DEFAULT '', `font_color` INTEGER NOT NULL, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `time_unit` INTEGER, `handle_color` INTEGER  NOT NULL DEFAULT 1, `display_set` INTEGER NOT NULL, `vip_widget` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER)");
                // Each old bg_image is wrapped as '["' || bg_image || '"]'. For example, a.png
                // becomes ["a.png"]. In SQLite, concatenation with NULL yields NULL, so a row with
                // no bg_image gets NULL here, not the '[]' default. Columns left out of the insert
                // list, bgs_loop_interval_ms and handle_color, take their defaults of -1 and 1.
                database.execSQL("INSERT INTO mw_widget_preset_temp (`id`, `widget_type`, `template_id`,`style`,`bg_images`,`content_text`,`font_color`,`font`,`countdown`,`count_time`,`time_unit`,`display_set`,`vip_widget`,`create_time`,`update_time`) SELECT `id`, `widget_type`, `template_id`,`style`,'[\"'||`bg_image`||'\"]' as `bg_images`,`content_text`,`font_color`,`font`,`countdown`,`count_time`,`time_unit`,`display_set`,`vip_widget`,`create_time`,`update_time` FROM `mw_widget_preset`");
                // The old table must be dropped before the rename, because the temporary table
                // cannot take a name that is still in use.
                database.execSQL("DROP TABLE `mw_widget_preset`");
                database.execSQL("ALTER TABLE `mw_widget_preset_temp` RENAME TO `mw_widget_preset`");
                // Only this call makes the work commit. If any statement throws, control skips it.
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                // Ending a transaction that was not marked successful rolls back every statement
                // in it. The catch does not rethrow, so migrate still returns normally after a
                // rollback.
                database.endTransaction();
            }
        }
    };
    /**
     * Moves to version 3: drops the template table and recreates it, and rebuilds the preset table
     * with new columns.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 重建模版表 预设表新增字段 photo_frame bg_images_config_for_frame content_extra
            try {
                database.beginTransaction();
                // The template table is dropped and recreated without copying its rows, so it is
                // empty after this step.
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_template`");
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_template` (`id` INTEGER NOT NULL, `widget_type` TEXT, `style` INTEGER, `bg_image` TEXT, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `vip_widget` INTEGER NOT NULL DEFAULT 0, `weight` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER, `time_unit` INTEGER, `bg_image_preview` TEXT, `bg_image_mid_preview` TEXT, `photo_frame_preview_image` TEXT, `photo_frame_zip_url` TEXT, PRIMARY KEY(`id`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_preset_temp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widget_type` TEXT, `template_id` INTEGER NOT NULL DEFAULT -1, `style` INTEGER, `bg_images` TEXT DEFAULT '[]', `photo_frame` TEXT, `bg_images_config_for_frame` TEXT DEFAULT '[]', `bgs_loop_interval_ms` INTEGER NOT NULL DEFAULT -1, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `time_unit` INTEGER, `handle_color` INTEGER NOT NULL DEFAULT 1, `display_set` INTEGER NOT NULL, `vip_widget` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER)");
                // The new preset columns are absent from the insert list. content_extra gets '{}',
                // bg_images_config_for_frame gets '[]', and photo_frame gets NULL. font_color also
                // loses its NOT NULL constraint in the new table.
                database.execSQL("INSERT INTO mw_widget_preset_temp (`id`, `widget_type`, `template_id`,`style`,`bg_images`,`bgs_loop_interval_ms`,`content_text`,`font_color`,`font`,`countdown`,`count_time`,`time_unit`,`handle_color`,`display_set`,`vip_widget`,`create_time`,`update_time`) SELECT `id`, `widget_type`, `template_id`,`style`, `bg_images`,`bgs_loop_interval_ms`,`content_text`,`font_color`,`font`,`countdown`,`count_time`,`time_unit`,`handle_color`,`display_set`,`vip_widget`,`create_time`,`update_time` FROM `mw_widget_preset`");
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_preset`");
                database.execSQL("ALTER TABLE `mw_widget_preset_temp` RENAME TO `mw_widget_preset`");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };
    /**
     * Same rebuild pattern as 2_3. The template table is recreated empty with gif_frames.
     */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 模版表新增字段 gif_frames 预设表新增字段 gif selected_gif gif_frames
            try {
                database.beginTransaction();
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_template`");
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_template` (`id` INTEGER NOT NULL, `widget_type` TEXT, `style` INTEGER, `bg_image` TEXT, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `vip_widget` INTEGER NOT NULL DEFAULT 0, `weight` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER, `time_unit` INTEGER, `bg_image_preview` TEXT, `bg_image_mid_preview` TEXT, `photo_frame_preview_image` TEXT, `photo_frame_zip_url` TEXT, `gif_frames` TEXT DEFAULT '{}', PRIMARY KEY(`id`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_preset_temp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widget_type` TEXT, `template_id` INTEGER NOT NULL DEFAULT -1, `style` INTEGER, `bg_images` TEXT DEFAULT '[]', `gif` TEXT DEFAULT '[]', `selected_gif` TEXT DEFAULT '[]', `gif_frames` TEXT DEFAULT '{}', `photo_frame` TEXT, `bg_images_config_for_frame` TEXT DEFAULT '[]', `bgs_loop_interval_ms` INTEGER NOT NULL DEFAULT -1, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `time_unit` INTEGER, `handle_color` INTEGER NOT NULL DEFAULT 1, `display_set` INTEGER NOT NULL, `vip_widget` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER)");
                // Existing presets get the new columns' defaults: gif and selected_gif '[]', and
                // gif_frames '{}'.
                database.execSQL("INSERT INTO mw_widget_preset_temp (`id`, `widget_type`, `template_id`,`style`,`bg_images`,`photo_frame`,`bg_images_config_for_frame`,`bgs_loop_interval_ms`,`content_text`,`content_extra`,`font_color`,`font`,`countdown`,`count_time`,`time_unit`,`handle_color`,`display_set`,`vip_widget`,`create_time`,`update_time`) SELECT `id`, `widget_type`, `template_id`,`style`, `bg_images`,`photo_frame`,`bg_images_config_for_frame`,`bgs_loop_interval_ms`,`content_text`,`content_extra`,`font_color`,`font`,`countdown`,`count_time`,`time_unit`,`handle_color`,`display_set`,`vip_widget`,`create_time`,`update_time` FROM `mw_widget_preset`");
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_preset`");
                database.execSQL("ALTER TABLE `mw_widget_preset_temp` RENAME TO `mw_widget_preset`");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Rebuilds the template and preset tables again and adds the schedule table, all in one
     * transaction.
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 模版表新增字段 bg_image_preview_en bg_image_mid_preview_en 预设表新增字段 font_shadow 新增日程表
            try {
                database.beginTransaction();
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_template`");
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_template` (`id` INTEGER NOT NULL, `widget_type` TEXT, `style` INTEGER, `bg_image` TEXT, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `vip_widget` INTEGER NOT NULL DEFAULT 0, `weight` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER, `time_unit` INTEGER, `bg_image_preview` TEXT, `bg_image_mid_preview` TEXT, `bg_image_preview_en` TEXT, `bg_image_mid_preview_en` TEXT, `photo_frame_preview_image` TEXT, `photo_frame_zip_url` TEXT, `gif_frames` TEXT DEFAULT '{}', PRIMARY KEY(`id`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_preset_temp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widget_type` TEXT, `template_id` INTEGER NOT NULL DEFAULT -1, `style` INTEGER, `bg_images` TEXT DEFAULT '[]', `gif` TEXT DEFAULT '[]', `selected_gif` TEXT DEFAULT '[]', `gif_frames` TEXT DEFAULT '{}', `photo_frame` TEXT, `bg_images_config_for_frame` TEXT DEFAULT '[]', `bgs_loop_interval_ms` INTEGER NOT NULL DEFAULT -1, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font_shadow` TEXT, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `time_unit` INTEGER, `handle_color` INTEGER NOT NULL DEFAULT 1, `display_set` INTEGER NOT NULL, `vip_widget` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER)");
                database.execSQL("INSERT INTO mw_widget_preset_temp (`id`, `widget_type`, `template_id`,`style`,`bg_images`,`gif`,`selected_gif`,`gif_frames`,`photo_frame`,`bg_images_config_for_frame`,`bgs_loop_interval_ms`,`content_text`,`content_extra`,`font_color`,`font_shadow`,`font`,`countdown`,`count_time`,`time_unit`,`handle_color`,`display_set`,`vip_widget`,`create_time`,`update_time`) SELECT `id`, `widget_type`, `template_id`,`style`, `bg_images`,`gif`,`selected_gif`,`gif_frames`,`photo_frame`,`bg_images_config_for_frame`,`bgs_loop_interval_ms`,`content_text`,`content_extra`,`font_color`,`font_shadow`,`font`,`countdown`,`count_time`,`time_unit`,`handle_color`,`display_set`,`vip_widget`,`create_time`,`update_time` FROM `mw_widget_preset`");
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_preset`");
                database.execSQL("ALTER TABLE `mw_widget_preset_temp` RENAME TO `mw_widget_preset`");
                // Dropping first means the schedule table always ends up with exactly this schema,
                // even if a table of that name already existed.
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_schedule`");
                // The id column is AUTOINCREMENT, so callers can leave it for SQLite to assign.
                // group_id is the only required link field.
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_schedule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` INTEGER NOT NULL, `event` TEXT, `day` INTEGER, `start_time` INTEGER, `end_time` INTEGER, `cycle` TEXT, `color` INTEGER, `update_time` INTEGER)");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Adds two tables; neither touches existing data.
     */
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            //增加每日一言表
            try {
                database.beginTransaction();
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_daily_word`");
                // Every text column here is NOT NULL, so inserts into this table must supply
                // word_en, word_cn, bg_url and font.
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_daily_word` (`id` INTEGER NOT NULL, `word_en` TEXT NOT NULL, `word_cn` TEXT NOT NULL, `bg_url` TEXT NOT NULL, `font` TEXT NOT NULL, `favored` INTEGER NOT NULL, `favored_time` INTEGER, PRIMARY KEY(`id`))");
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_daily_word_expend`");
                // word_id is the primary key, so this table holds at most one row per word.
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_daily_word_expend` (`word_id` INTEGER NOT NULL, `word_showed_day` INTEGER NOT NULL, PRIMARY KEY(`word_id`))");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Recreates the template table empty with the new bg_color column, and adds the coins record
     * table.
     */
    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 模版表新增背景颜色 bg_color ; 新增魔法币记录表
            try {
                database.beginTransaction();
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_template`");
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_template` (`id` INTEGER NOT NULL, `widget_type` TEXT, `style` INTEGER, `bg_image` TEXT, `bg_color` INTEGER, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `vip_widget` INTEGER NOT NULL DEFAULT 0, `weight` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER, `time_unit` INTEGER, `bg_image_preview` TEXT, `bg_image_mid_preview` TEXT, `bg_image_preview_en` TEXT, `bg_image_mid_preview_en` TEXT, `photo_frame_preview_image` TEXT, `photo_frame_zip_url` TEXT, `gif_frames` TEXT DEFAULT '{}', PRIMARY KEY(`id`))");
                database.execSQL("DROP TABLE IF EXISTS `mw_magic_coins_record`");
                // preset_id defaults to -1 and consume_content to an empty string, so a record can
                // be written without either value.
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_magic_coins_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `coins_count` INTEGER NOT NULL, `coins_desc` TEXT NOT NULL, `coins_type` TEXT NOT NULL, `preset_id` INTEGER NOT NULL DEFAULT -1, `consume_content` TEXT NOT NULL DEFAULT '', `create_day` TEXT NOT NULL, `create_date` INTEGER)");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Adds the task table only.
     */
    public static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 增加任务表
            try {
                database.beginTransaction();
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_task`");
                // id has no AUTOINCREMENT, so every insert must supply its own id.
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_task` (`id` INTEGER NOT NULL, `pre_id` INTEGER NOT NULL, `task` TEXT, `cycle` INTEGER NOT NULL,  `remind_date` INTEGER, `save_date` INTEGER, `complete_date` INTEGER, `completed` INTEGER NOT NULL,`update_date` INTEGER, PRIMARY KEY(`id`))");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };


    /**
     * Adds the frame cache table only.
     */
    public static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 增加边框缓存表
            try {
                database.beginTransaction();
                database.execSQL("DROP TABLE IF EXISTS `mw_photo_frame_db`");
                // The frame name is the primary key, so a second frame with the same name
                // conflicts with the first.
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_photo_frame_db` (`photo_frame_name` TEXT NOT NULL, `bg_image_preview` TEXT, `bg_image_mid_preview` TEXT, `photo_frame_preview_image` TEXT, `photo_frame_zip_url` TEXT, `vip_frame` INTEGER NOT NULL, PRIMARY KEY(`photo_frame_name`))");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Rebuilds the preset table to add bg_color_style.
     */
    public static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 预设表新增字段 bg_color_style
            try {
                database.beginTransaction();
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_preset_temp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widget_type` TEXT, `template_id` INTEGER NOT NULL DEFAULT -1, `style` INTEGER, `bg_images` TEXT DEFAULT '[]', `gif` TEXT DEFAULT '[]', `selected_gif` TEXT DEFAULT '[]', `gif_frames` TEXT DEFAULT '{}', `photo_frame` TEXT, `bg_images_config_for_frame` TEXT DEFAULT '[]', `bgs_loop_interval_ms` INTEGER NOT NULL DEFAULT -1, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font_shadow` TEXT, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `time_unit` INTEGER, `handle_color` INTEGER NOT NULL DEFAULT 1, `bg_color_style` INTEGER NOT NULL DEFAULT 3, `display_set` INTEGER NOT NULL, `vip_widget` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER)");
                // bg_color_style is not in the insert list, so every existing preset gets the
                // default 3.
                database.execSQL("INSERT INTO mw_widget_preset_temp (`id`, `widget_type`, `template_id`,`style`,`bg_images`,`gif`,`selected_gif`,`gif_frames`,`photo_frame`,`bg_images_config_for_frame`,`bgs_loop_interval_ms`,`content_text`,`content_extra`,`font_color`,`font_shadow`,`font`,`countdown`,`count_time`,`time_unit`,`handle_color`,`display_set`,`vip_widget`,`create_time`,`update_time`) SELECT `id`, `widget_type`, `template_id`,`style`, `bg_images`,`gif`,`selected_gif`,`gif_frames`,`photo_frame`,`bg_images_config_for_frame`,`bgs_loop_interval_ms`,`content_text`,`content_extra`,`font_color`,`font_shadow`,`font`,`countdown`,`count_time`,`time_unit`,`handle_color`,`display_set`,`vip_widget`,`create_time`,`update_time` FROM `mw_widget_preset`");
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_preset`");
                database.execSQL("ALTER TABLE `mw_widget_preset_temp` RENAME TO `mw_widget_preset`");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Adds the text layer template table and the two astronomy tables.
     */
    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 新增文本层模版缓存表 天文表
            try {
                database.beginTransaction();
                // There is no DROP before this CREATE IF NOT EXISTS, so an existing table of this
                // name is kept as it is. The astronomy tables below are dropped and recreated.
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_text_layer_template` (`id` INTEGER NOT NULL, `preview_url_zh` TEXT, `preview_url_en` TEXT, `zip_url` TEXT, `vip` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_astronomy`");
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_astronomy` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `image_url` TEXT NOT NULL, `favored` INTEGER NOT NULL, `favored_time` INTEGER, PRIMARY KEY(`id`))");
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_astronomy_expend`");
                // astronomy_id is the primary key, so this table holds one row per astronomy
                // entry.
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_astronomy_expend` (`astronomy_id` INTEGER NOT NULL, `astronomy_showed_day` INTEGER NOT NULL, PRIMARY KEY(`astronomy_id`))");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Recreates the template table empty with style_version (default 0), and rebuilds the preset
     * table with count_time split into two columns.
     */
    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 模版表新增字段 style_version; 预设表 count_time 拆分: countdown = 1 存入 count_end_time, 其余存入 count_start_time
            try {
                database.beginTransaction();
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_template`");
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_template` (`id` INTEGER NOT NULL, `widget_type` TEXT, `style` INTEGER, `bg_image` TEXT, `bg_color` INTEGER, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `vip_widget` INTEGER NOT NULL DEFAULT 0, `weight` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER, `time_unit` INTEGER, `bg_image_preview` TEXT, `bg_image_mid_preview` TEXT, `bg_image_preview_en` TEXT, `bg_image_mid_preview_en` TEXT, `photo_frame_preview_image` TEXT, `photo_frame_zip_url` TEXT, `gif_frames` TEXT DEFAULT '{}', `style_version` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_preset_temp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widget_type` TEXT, `template_id` INTEGER NOT NULL DEFAULT -1, `style` INTEGER, `bg_images` TEXT DEFAULT '[]', `gif` TEXT DEFAULT '[]', `selected_gif` TEXT DEFAULT '[]', `gif_frames` TEXT DEFAULT '{}', `photo_frame` TEXT, `bg_images_config_for_frame` TEXT DEFAULT '[]', `bgs_loop_interval_ms` INTEGER NOT NULL DEFAULT -1, `content_text` TEXT DEFAULT '', `content_extra` TEXT DEFAULT '{}', `font_color` INTEGER, `font_shadow` TEXT, `font` TEXT, `countdown` INTEGER NOT NULL, `count_start_time` INTEGER DEFAULT -1, `count_end_time` INTEGER DEFAULT -1, `time_unit` INTEGER, `handle_color` INTEGER NOT NULL DEFAULT 1, `bg_color_style` INTEGER NOT NULL DEFAULT 3, `display_set` INTEGER NOT NULL, `vip_widget` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER)");
                // The two inserts are needed because countdown selects the destination column. A
                // row with countdown 1 and count_time 1000 gets count_end_time 1000 and
                // count_start_time -1.
                database.execSQL("INSERT INTO mw_widget_preset_temp (`id` , `widget_type` , `template_id` , `style` , `bg_images` , `gif` , `selected_gif` , `gif_frames` , `photo_frame` , `bg_images_config_for_frame` , `bgs_loop_interval_ms` , `content_text` , `content_extra` , `font_color` , `font_shadow` , `font` , `countdown` ,  `count_end_time` , `time_unit` , `handle_color` , `bg_color_style` , `display_set` , `vip_widget` , `create_time` , `update_time` ) SELECT `id`, `widget_type`, `template_id`,`style`, `bg_images`,`gif`,`selected_gif`,`gif_frames`,`photo_frame`,`bg_images_config_for_frame`,`bgs_loop_interval_ms`,`content_text`,`content_extra`,`font_color`,`font_shadow`,`font`,`countdown`,`count_time` as `count_end_time`,`time_unit`,`handle_color`, `bg_color_style` ,`display_set`,`vip_widget`,`create_time`,`update_time` FROM `mw_widget_preset` WHERE `countdown` = 1");
                // A row with countdown 0 and count_time 1000 gets count_start_time 1000 and
                // count_end_time -1. countdown is NOT NULL, so each row matches exactly one of the
                // two WHERE clauses and none is lost.
                database.execSQL("INSERT INTO mw_widget_preset_temp (`id` , `widget_type` , `template_id` , `style` , `bg_images` , `gif` , `selected_gif` , `gif_frames` , `photo_frame` , `bg_images_config_for_frame` , `bgs_loop_interval_ms` , `content_text` , `content_extra` , `font_color` , `font_shadow` , `font` , `countdown` , `count_start_time` , `time_unit` , `handle_color` , `bg_color_style` , `display_set` , `vip_widget` , `create_time` , `update_time` ) SELECT `id`, `widget_type`, `template_id`,`style`, `bg_images`,`gif`,`selected_gif`,`gif_frames`,`photo_frame`,`bg_images_config_for_frame`,`bgs_loop_interval_ms`,`content_text`,`content_extra`,`font_color`,`font_shadow`,`font`,`countdown`,`count_time` as `count_start_time`,`time_unit`,`handle_color`, `bg_color_style` ,`display_set`,`vip_widget`,`create_time`,`update_time` FROM `mw_widget_preset` WHERE `countdown` <> 1");
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_preset`");
                database.execSQL("ALTER TABLE `mw_widget_preset_temp` RENAME TO `mw_widget_preset`");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };
    /**
     * Adds the history table only.
     */
    public static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 新增历史上今天的表
            try {
                database.beginTransaction();
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_history_today`");
                // type is the only NOT NULL column besides id, so inserts must supply it.
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_history_today` (`id` INTEGER NOT NULL, `year` TEXT, `text` TEXT, `holiday` TEXT, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Rebuilds the usage settings table to add widget_type, and adds the mood table.
     */
    public static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 小组件使用情况表新增字段 widget_type 新增心情表
            try {
                database.beginTransaction();
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_use_setting_temp` (`widget_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `preset_id` INTEGER NOT NULL, `widget_size` INTEGER, `widget_type` TEXT)");
                // widget_type is not copied from the old table, so every existing row gets NULL
                // there.
                database.execSQL("INSERT INTO `mw_widget_use_setting_temp` (`widget_id`, `preset_id`, `widget_size`)" + "SELECT `widget_id`, `preset_id`, `widget_size` FROM `mw_widget_use_setting` ");
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_use_setting`");
                database.execSQL("ALTER TABLE `mw_widget_use_setting_temp` RENAME TO `mw_widget_use_setting`");
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_mood`");
                // save_time is NOT NULL while category is not, so a mood row must carry a save
                // time.
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_mood` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` INTEGER, `save_time` INTEGER NOT NULL)");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Rebuilds the usage settings table to add showed_guide. It also changes widget_id to a plain
     * primary key without AUTOINCREMENT.
     */
    public static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 小组件使用情况表新增字段 showed_guide
            try {
                database.beginTransaction();
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_use_setting_temp` (`widget_id` INTEGER NOT NULL, `preset_id` INTEGER NOT NULL, `widget_size` INTEGER, `widget_type` TEXT, `showed_guide` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`widget_id`))");
                // showed_guide is not copied, so every existing row starts at 0.
                database.execSQL("INSERT INTO `mw_widget_use_setting_temp` (`widget_id`, `preset_id`, `widget_size`,`widget_type`)" + "SELECT `widget_id`, `preset_id`, `widget_size`,`widget_type` FROM `mw_widget_use_setting` ");
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_use_setting`");
                database.execSQL("ALTER TABLE `mw_widget_use_setting_temp` RENAME TO `mw_widget_use_setting`");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Adds the interaction table only.
     */
    public static final Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // widget_interaction
            try {
                database.beginTransaction();
                // uid is the TEXT primary key, so there is one row per uid. The three like
                // counters and steps are NOT NULL, so inserts must set them.
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_interaction` (`uid` TEXT NOT NULL, `name` TEXT, `location` TEXT NOT NULL, `steps` INTEGER NOT NULL, `send_likes` INTEGER NOT NULL, `received_likes` INTEGER NOT NULL,`not_upload_likes` INTEGER NOT NULL, `send_like_update_time` INTEGER, `update_time` INTEGER, PRIMARY KEY(`uid`))");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Rebuilds the usage settings table to add use_set_extra.
     */
    public static final Migration MIGRATION_16_17 = new Migration(16, 17) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // WidgetUseSetting use_set_extra
            try {
                database.beginTransaction();
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_use_setting_temp` (`widget_id` INTEGER NOT NULL, `preset_id` INTEGER NOT NULL, `widget_size` INTEGER, `widget_type` TEXT, `showed_guide` INTEGER NOT NULL DEFAULT 0, `use_set_extra` TEXT DEFAULT '{}', PRIMARY KEY(`widget_id`))");
                // use_set_extra is not copied, so existing rows get '{}'. showed_guide is now
                // copied, so values set under version 15 survive.
                database.execSQL("INSERT INTO `mw_widget_use_setting_temp` (`widget_id`, `preset_id`, `widget_size`,`widget_type`,`showed_guide`)" + "SELECT `widget_id`, `preset_id`, `widget_size`,`widget_type`,`showed_guide` FROM `mw_widget_use_setting` ");
                database.execSQL("DROP TABLE IF EXISTS `mw_widget_use_setting`");
                database.execSQL("ALTER TABLE `mw_widget_use_setting_temp` RENAME TO `mw_widget_use_setting`");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * Last step in the chain registered in getDatabase. A later version needs a new Migration
     * field here, added to that addMigrations list.
     */
    public static final Migration MIGRATION_17_18 = new Migration(17, 18) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 新增活动表 mw_widget_activity
            try {
                database.beginTransaction();
                // Every column has a default of 0, so an insert that names none of them still
                // succeeds once for id 0. A second such insert conflicts on the primary key.
                database.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_activity` (`id` INTEGER NOT NULL DEFAULT 0, `activity_id` INTEGER NOT NULL DEFAULT 0, `type` INTEGER NOT NULL DEFAULT 0, `content_id` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
                database.setTransactionSuccessful();
            } catch (Exception ignored) {

            } finally {
                database.endTransaction();
            }
        }
    };
}
