/*
 * Reads and writes rows of the mw_widget_use_setting table through Room, mapping each row to a
 * WidgetSlot. Each read method acquires a pooled RoomSQLiteQuery, binds its arguments by 1-based
 * index and runs it on the shared RoomDatabase. It then maps cursor rows to WidgetSlot fields and,
 * in a finally block, closes the cursor and releases the query. Writes go through the nested
 * insertion adapter inside a transaction, and its bind order must match its INSERT column list.
 * Widget size is stored as an enum ordinal, with -1 written for a null size, and the guide flag is
 * stored as 1 or 0.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import app.bundle.ViewUtils;
import config.AppConfig;
import app.util.ListUtils;
import app.model.WidgetSlot;
import app.util.AppUtils;
import widget3.WidgetSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Data access for the mw_widget_use_setting table.
 */
public final class UseSettingDaoImpl implements MimeTecDao2 {
    /**
     * Built once in the constructor over the same database and reused by insertSlot() for each
     * insert.
     */
    public final UseSettingInsertAdapter __insertionAdapterOfWidgetSlot;
    public final RoomDatabase __db;
    public final AppConfig __widgetSizeConverter = new AppConfig(0);
    public final AppUtils __widgetTypeConverter = new AppUtils();
    public final AppConfig __alarmStatusConverter = new AppConfig();
    public final AppConfig __calendarDataConverter = new AppConfig();

    /**
     * Takes the database every query here runs against and builds the insertion adapter on it; the
     * converter fields are already set by their initializers before this body runs.
     */
    public UseSettingDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWidgetSlot = new UseSettingInsertAdapter(__db);
    }

    @Override
    public void insertSlot(WidgetSlot slot) {
        // Called before beginTransaction() so that a disallowed blocking call fails before any
        // transaction is opened.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfWidgetSlot.insert(slot);
            // Marks the transaction for commit; if insert() throws, this line is skipped and
            // endTransaction() rolls the insert back.
            this.__db.setTransactionSuccessful();
        }
        finally {
            // In finally, so endTransaction() is reached even when the adapter call or
            // setTransactionSuccessful() throws.
            this.__db.endTransaction();
        }
    }

    @Override
    public ArrayList<Long> getWidgetIdsBySize(WidgetSize widgetSize) {
        // Rows come back in descending widget_id, so stored ids 3, 12 and 7 give the list [12, 7,
        // 3].
        final RoomSQLiteQuery c = RoomSQLiteQuery.acquire("SELECT widget_id FROM mw_widget_use_setting WHERE widget_size=? ORDER BY widget_id DESC", 1);
        // widget sizes are stored by ordinal, -1 for none
        c.bindLong(1, widgetSize == null ? -1 : widgetSize.ordinal());
        this.__db.assertNotSuspendingTransaction();
        // Runs synchronously on the calling thread; both the cursor and the pooled query must be
        // given back, which the finally block does even if reading fails.
        final Cursor b = DBUtil.query(this.__db, c, false);
        try {
            // Sized from getCount() so the list does not have to grow while rows are added.
            final ArrayList list = new ArrayList<Long>(b.getCount());
            while (b.moveToNext()) {
                Long value;
                // A NULL widget_id becomes a null element rather than whatever getLong() gives for
                // NULL.
                if (b.isNull(0)) {
                    value = null;
                }
                else {
                    value = b.getLong(0);
                }
                list.add(value);
            }
            return list;
        }
        finally {
            // The cursor is closed before the query goes back to Room's pool; after release() the
            // query object must not be used again.
            b.close();
            c.release();
        }
    }

    @Override
    public int findUsedPresetId(List<Long> list) {
        // Returns the first column of the first row as an int, or 0 when no row matches.
        final StringBuilder k = ViewUtils.newBuilder("SELECT preset_id FROM mw_widget_use_setting WHERE preset_id in (");
        final int size = list.size();
        // Appends one placeholder per list element, and the count given to acquire() below must
        // equal it, since the loop binds every index from 1 to size.
        AppConfig.appendPlaceholders(k, size);
        k.append(")");
        final RoomSQLiteQuery c = RoomSQLiteQuery.acquire(k.toString(), 0 + size);
        int n = 1;
        // Parameter indexes start at 1 and follow the list's order. For [7, null, 9], index 1 gets
        // 7 through bindLong, index 2 goes through bindNull, and index 3 gets 9 through bindLong.
        for (final Long n2 : list) {
            if (n2 == null) {
                c.bindNull(n);
            }
            else {
                c.bindLong(n, n2);
            }
            ++n;
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor b = DBUtil.query(this.__db, c, false);
        try {
            int int1;
            // The query has no ORDER BY, so when several presets match, the id read is whichever
            // row SQLite returns first.
            if (b.moveToFirst()) {
                int1 = b.getInt(0);
            }
            else {
                int1 = 0;
            }
            return int1;
        }
        finally {
            b.close();
            c.release();
        }
    }

    @Override
    public ArrayList<WidgetSlot> findSlotsByType(String s) {
        final RoomSQLiteQuery c = RoomSQLiteQuery.acquire("SELECT `mw_widget_use_setting`.`widget_id` AS `widget_id`, `mw_widget_use_setting`.`preset_id` AS `preset_id`, `mw_widget_use_setting`.`widget_size` AS `widget_size`, `mw_widget_use_setting`.`widget_type` AS `widget_type`, `mw_widget_use_setting`.`showed_guide` AS `showed_guide`, `mw_widget_use_setting`.`use_set_extra` AS `use_set_extra` FROM mw_widget_use_setting WHERE widget_type=?", 1);
        // A null type goes through bindNull instead of bindString.
        if (s == null) {
            c.bindNull(1);
        }
        else {
            c.bindString(1, s);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor b = DBUtil.query(this.__db, c, false);
        try {
            // Column positions are looked up by name once, before the loop, and then reused for
            // every row.
            final int x = ListUtils.columnIndexOf(b, "widget_id");
            final int x2 = ListUtils.columnIndexOf(b, "preset_id");
            final int x3 = ListUtils.columnIndexOf(b, "widget_size");
            final int x4 = ListUtils.columnIndexOf(b, "widget_type");
            final int x5 = ListUtils.columnIndexOf(b, "showed_guide");
            final int x6 = ListUtils.columnIndexOf(b, "use_set_extra");
            final ArrayList list = new ArrayList<WidgetSlot>(b.getCount());
            while (b.moveToNext()) {
                final WidgetSlot e = new WidgetSlot();
                e.widgetId = b.getLong(x);
                e.presetId = b.getLong(x2);
                final int sizeOrdinal = b.getInt(x3);
                WidgetSize widgetSize;
                try {
                    // values()[ordinal] throws for any ordinal outside the enum, including the -1
                    // the adapter writes for a null size, so a slot saved with no size reads back
                    // as SIZE_2X2 and not as null.
                    widgetSize = WidgetSize.values()[sizeOrdinal];
                } catch (Exception ex) {
                    // unknown ordinals fall back to the default size
                    widgetSize = WidgetSize.SIZE_2X2;
                }
                e.widgetSize = widgetSize;
                // The widget_type text goes through AppUtils.valueOfOrNull, the read-side
                // counterpart of the AppUtils.nameOrEmpty call in the adapter's bind().
                e.widgetType = AppUtils.valueOfOrNull(b.getString(x4));
                boolean e2 = false;
                // Any nonzero value counts as true; the adapter only ever writes 1 or 0.
                if (b.getInt(x5) != 0) {
                    e2 = true;
                }
                e.showedGuide = e2;
                // use_set_extra holds the Gson JSON that bind() writes for the tags, and
                // AppConfig.fromString is what turns that text back into the tags field.
                e.tags = AppConfig.fromString(b.getString(x6));
                list.add(e);
            }
            return list;
        }
        finally {
            b.close();
            c.release();
        }
    }

    @Override
    public ArrayList<WidgetSlot> findSlotsByPresetIds(List list) {
        final StringBuilder k = ViewUtils.newBuilder("SELECT * FROM mw_widget_use_setting WHERE preset_id in (");
        final int index = list.size();
        AppConfig.appendPlaceholders(k, index);
        // Sorting by widget_size sorts by the stored ordinal, so sizes stored as 2, 0 and -1 come
        // back in the order -1, 0, 2, and the -1 row is then read as SIZE_2X2.
        k.append(") order by widget_size");
        final RoomSQLiteQuery c = RoomSQLiteQuery.acquire(k.toString(), 0 + index);
        final Iterator iterator = list.iterator();
        int n = 1;
        while (iterator.hasNext()) {
            final Long n2 = (Long)iterator.next();
            if (n2 == null) {
                c.bindNull(n);
            }
            else {
                c.bindLong(n, n2);
            }
            ++n;
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor b = DBUtil.query(this.__db, c, false);
        try {
            // SELECT * returns columns in table order, so their positions are resolved by name
            // here rather than assumed.
            final int x = ListUtils.columnIndexOf(b, "widget_id");
            final int x2 = ListUtils.columnIndexOf(b, "preset_id");
            final int x3 = ListUtils.columnIndexOf(b, "widget_size");
            final int x4 = ListUtils.columnIndexOf(b, "widget_type");
            final int x5 = ListUtils.columnIndexOf(b, "showed_guide");
            final int x6 = ListUtils.columnIndexOf(b, "use_set_extra");
            final ArrayList list2 = new ArrayList<WidgetSlot>(b.getCount());
            while (b.moveToNext()) {
                // Each row becomes a new WidgetSlot, mapped field by field in the same way as in
                // findSlotsByType().
                final WidgetSlot e = new WidgetSlot();
                e.widgetId = b.getLong(x);
                e.presetId = b.getLong(x2);
                final int sizeOrdinal = b.getInt(x3);
                WidgetSize widgetSize;
                try {
                    widgetSize = WidgetSize.values()[sizeOrdinal];
                } catch (Exception ex) {
                    // unknown ordinals fall back to the default size
                    widgetSize = WidgetSize.SIZE_2X2;
                }
                e.widgetSize = widgetSize;
                e.widgetType = AppUtils.valueOfOrNull(b.getString(x4));
                e.showedGuide = (b.getInt(x5) != 0);
                e.tags = AppConfig.fromString(b.getString(x6));
                list2.add(e);
            }
            return list2;
        }
        finally {
            b.close();
            c.release();
        }
    }

    @Override
    public WidgetSlot findSlotById(long l) {
        final RoomSQLiteQuery c = RoomSQLiteQuery.acquire("SELECT `mw_widget_use_setting`.`widget_id` AS `widget_id`, `mw_widget_use_setting`.`preset_id` AS `preset_id`, `mw_widget_use_setting`.`widget_size` AS `widget_size`, `mw_widget_use_setting`.`widget_type` AS `widget_type`, `mw_widget_use_setting`.`showed_guide` AS `showed_guide`, `mw_widget_use_setting`.`use_set_extra` AS `use_set_extra` FROM mw_widget_use_setting WHERE widget_id=?", 1);
        // widget_id is matched exactly, and only the first row of the cursor is read.
        c.bindLong(1, l);
        this.__db.assertNotSuspendingTransaction();
        final Cursor b = DBUtil.query(this.__db, c, false);
        try {
            final int x = ListUtils.columnIndexOf(b, "widget_id");
            final int x2 = ListUtils.columnIndexOf(b, "preset_id");
            final int x3 = ListUtils.columnIndexOf(b, "widget_size");
            final int x4 = ListUtils.columnIndexOf(b, "widget_type");
            final int x5 = ListUtils.columnIndexOf(b, "showed_guide");
            final int x6 = ListUtils.columnIndexOf(b, "use_set_extra");
            WidgetSlot e;
            // With no matching row, the method returns null instead of throwing, so callers have
            // to check the result.
            if (b.moveToFirst()) {
                e = new WidgetSlot();
                e.widgetId = b.getLong(x);
                e.presetId = b.getLong(x2);
                final int sizeOrdinal = b.getInt(x3);
                WidgetSize widgetSize;
                try {
                    widgetSize = WidgetSize.values()[sizeOrdinal];
                } catch (Exception ex) {
                    // unknown ordinals fall back to the default size
                    widgetSize = WidgetSize.SIZE_2X2;
                }
                e.widgetSize = widgetSize;
                e.widgetType = AppUtils.valueOfOrNull(b.getString(x4));
                e.showedGuide = (b.getInt(x5) != 0);
                e.tags = AppConfig.fromString(b.getString(x6));
            }
            else {
                e = null;
            }
            return e;
        }
        finally {
            b.close();
            c.release();
        }
    }

    @Override
    public ArrayList<WidgetSlot> findSlotsByPresetId(long l) {
        // Filters on preset_id, and every matching row is returned.
        final RoomSQLiteQuery c = RoomSQLiteQuery.acquire("SELECT `mw_widget_use_setting`.`widget_id` AS `widget_id`, `mw_widget_use_setting`.`preset_id` AS `preset_id`, `mw_widget_use_setting`.`widget_size` AS `widget_size`, `mw_widget_use_setting`.`widget_type` AS `widget_type`, `mw_widget_use_setting`.`showed_guide` AS `showed_guide`, `mw_widget_use_setting`.`use_set_extra` AS `use_set_extra` FROM mw_widget_use_setting WHERE preset_id=?", 1);
        c.bindLong(1, l);
        this.__db.assertNotSuspendingTransaction();
        final Cursor b = DBUtil.query(this.__db, c, false);
        try {
            final int x = ListUtils.columnIndexOf(b, "widget_id");
            final int x2 = ListUtils.columnIndexOf(b, "preset_id");
            final int x3 = ListUtils.columnIndexOf(b, "widget_size");
            final int x4 = ListUtils.columnIndexOf(b, "widget_type");
            final int x5 = ListUtils.columnIndexOf(b, "showed_guide");
            final int x6 = ListUtils.columnIndexOf(b, "use_set_extra");
            // The list starts empty and stays empty when no row has this preset_id.
            final ArrayList list = new ArrayList<WidgetSlot>(b.getCount());
            while (b.moveToNext()) {
                final WidgetSlot e = new WidgetSlot();
                e.widgetId = b.getLong(x);
                e.presetId = b.getLong(x2);
                final int sizeOrdinal = b.getInt(x3);
                WidgetSize widgetSize;
                try {
                    widgetSize = WidgetSize.values()[sizeOrdinal];
                } catch (Exception ex) {
                    // unknown ordinals fall back to the default size
                    widgetSize = WidgetSize.SIZE_2X2;
                }
                e.widgetSize = widgetSize;
                e.widgetType = AppUtils.valueOfOrNull(b.getString(x4));
                e.showedGuide = (b.getInt(x5) != 0);
                e.tags = AppConfig.fromString(b.getString(x6));
                list.add(e);
            }
            return list;
        }
        finally {
            b.close();
            c.release();
        }
    }

    /**
     * Binds a WidgetSlot into the six columns returned by createQuery(), in that order.
     */
    class UseSettingInsertAdapter extends EntityInsertionAdapter {
        public UseSettingInsertAdapter(final RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, Object o) {
            // Any object passed to insert() that is not a WidgetSlot fails here with
            // ClassCastException.
            WidgetSlot slot = (WidgetSlot) o;
            statement.bindLong(1, slot.widgetId);
            statement.bindLong(2, slot.presetId);
            // Uses the same ordinal encoding that the queries bind and read, with -1 for a null
            // size.
            statement.bindLong(3, slot.widgetSize == null ? -1 : slot.widgetSize.ordinal());
            String fromEnum = AppUtils.nameOrEmpty(slot.widgetType);
            if (fromEnum == null) {
                statement.bindNull(4);
            }
            else {
                statement.bindString(4, fromEnum);
            }
            statement.bindLong(5, slot.showedGuide ? 1 : 0);
            app.model.TagHolder widgetScreenShotInfo = slot.tags;
            // A null tags field is stored as the JSON of a freshly constructed TagHolder, so
            // column 6 gets a JSON value even for slots without tags.
            if (widgetScreenShotInfo == null) {
                widgetScreenShotInfo = new app.model.TagHolder();
            }
            // A new Gson instance is created for every row that is bound.
            String json = new com.google.gson.Gson().toJson(widgetScreenShotInfo, app.model.TagHolder.class);
            if (json == null) {
                statement.bindNull(6);
            }
            else {
                statement.bindString(6, json);
            }
        }

        @Override
        public final String createQuery() {
            // The bind indexes 1 to 6 in bind() must match this column order. A row that conflicts on
            // a unique key is replaced instead of making the insert fail.
            return "INSERT OR REPLACE INTO `mw_widget_use_setting` (`widget_id`,`preset_id`,`widget_size`,`widget_type`,`showed_guide`,`use_set_extra`) VALUES (?,?,?,?,?,?)";
        }
    }
}
