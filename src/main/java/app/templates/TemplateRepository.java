/*
 * Keeps one observable TemplateListState per widget type and decides where each type's next page
 * of templates comes from: the in-memory list, the local Room table mw_widget_template, or a
 * server request. The constructor seeds each listed type's state with templates from
 * WidgetTemplates. loadTemplates is the entry point; it answers from memory, counts matching rows
 * and schedules a DispatchRunnable, or calls loadFromServer. Database results come back through
 * onDatabaseResult, which, like any other caller of postResult, queues a PageLoadFinishedTask.
 * Per-type server totals are kept in AppPreferences under "k_t_t_c_" plus the lowercased type name
 * and drive the paging decisions.
 */
package app.templates;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import widget.reset.DelayedBubbleRelease;
import app.ads2.DispatchRunnable;
import app.base.WidgetApplication;
import app.cache.TemplateDao;
import config.AppConfig;
import logging.Logger;
import app.main.Analytics;
import app.model.WidgetState;
import app.model2.StyleVersionManager;
import app.model2.TemplateRegistry;
import app.model2.WidgetType;
import prefs.AppPreferences;
import app.requests.LoadPageRequest;
import app.requests.LoadTopRequest;
import executor.TaskExecutor;
import app.util.AppUtils;
import app.bundle.ViewUtils;

import com.applovin.impl.ut;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.retrofit.base.StatusCodeException;
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TemplateRepository {
    /**
     * Created when the class is first loaded; the constructor reads preferences and the database
     * through WidgetApplication.instance, so the application object has to exist by then.
     */
    public static final TemplateRepository instance = new TemplateRepository();
    /**
     * Filled once in the constructor with an entry for each listed type; loadTemplates and
     * loadFromServer call get(type).getValue() directly, so they need a type that is present,
     * while TemplatesViewModel checks for null.
     */
    public final HashMap<WidgetType, MutableLiveData<TemplateListState>> liveDataByType;
    public final HashMap<WidgetType, List<WidgetState>> listCache;
    public final AppPreferences keyValueStore;
    public final DBDataManager database;
    /**
     * Shared by all types: while it is true, loadFromServer returns at once for any type whose
     * page index is 0, so only one top request is sent at a time.
     */
    public boolean isLoadingTop10;
    /**
     * Read and set only by TemplatesViewModel.requestTemplates.
     */
    public boolean hasRequestedRemote;

    public TemplateRepository() {
        liveDataByType = new HashMap<>(6);
        listCache = new HashMap();
        keyValueStore = AppPreferences.getInstance(WidgetApplication.instance);
        database = DBDataManager.getDatabase(WidgetApplication.instance);
        liveDataByType.clear();
        TemplateListState state = new TemplateListState();
        ArrayList recommendTemplates = WidgetTemplates.recommendTemplates;
        ArrayList copy;
        if (recommendTemplates != null) {
            copy = new ArrayList<>(recommendTemplates.size());
            copy.addAll(recommendTemplates);
        } else {
            copy = null;
        }
        // Only keep recommended templates that are known to the registry
        ArrayList<WidgetState> registered = new ArrayList<>();
        // Null entries are skipped too, and the source order is kept.
        for (WidgetState template : (ArrayList<WidgetState>) copy) {
            if (template == null || TemplateRegistry.getInstance().find(template.key) == null) {
                continue;
            }
            registered.add(template);
        }
        // Recommend gets this filtered list; each later type gets
        // WidgetTemplates.getTemplatesByType for itself.
        state.validTemplates = registered;
        // Each step carries on with the state returned by putLiveData and overwrites its
        // validTemplates for the next type.
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Recommend);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Calendar);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Calendar);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Timer);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Timer);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Text);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Text);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Image);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Image);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Clock);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Clock);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Combination);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Combination);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.PhotoFrame);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.PhotoFrame);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.LoverAvatar);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.LoverAvatar);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Gif);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Gif);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.SCHEDULE);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.SCHEDULE);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.MimeTec);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.MimeTec);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Shortcut);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Shortcut);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Task);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Task);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Panel);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Panel);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Dashboard);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Dashboard);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Pixel);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Pixel);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Astronomy);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Astronomy);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Constellation);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Constellation);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.New);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.New);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Drink);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Drink);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.HistoryToday);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.HistoryToday);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Mood);
        state = ViewUtils.putLiveData(state, liveDataByType, WidgetType.Mood);
        state.validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Work);
        // Work is the last type and is stored directly instead of through putLiveData.
        liveDataByType.put(WidgetType.Work, new MutableLiveData<>(state));
    }

    /**
     * Reports a list read from the database as a finished page. When the list is shorter than the
     * stored total, its size is rounded down to whole pages of 10. For example, a total of 57 with
     * 34 rows gives dbSize 30, page index 3 and isTheLast false, while 57 rows give dbSize 57,
     * page index 5 and isTheLast true. With a total of 0, even an empty list counts as the last
     * page; curList must not be null.
     */
    public void onDatabaseResult(WidgetType type, List<WidgetState> curList) {
        int totalSize = getTemplateCount(type);
        int dbSize = curList.size();
        if (curList.size() < totalSize) {
            dbSize -= (dbSize % 10);
        }
        Logger.log("hore", "handleDatabaseResult ==> type:" + type + " totalSize:" + totalSize + " dbSize:" + dbSize);
        postResult((dbSize / 10), type, null, curList, dbSize >= totalSize, true);
    }

    /**
     * The number of templates the server holds for a type, as stored under "k_t_t_c_" and the
     * lowercased type name when a page of it was received.
     */
    public int getTemplateCount(WidgetType type) {
        return keyValueStore.getInt("k_t_t_c_" + type.name().toLowerCase(), 0);
    }

    /**
     * Sends one network request for the type's next page. A negative pageIndex, such as the -2 end
     * marker from loadTemplates, is clamped to 0 and so starts over with the top request.
     */
    public void loadFromServer(WidgetType type) {
        int curPageIndex = Math.max(0, liveDataByType.get(type).getValue().pageIndex);
        String tabList = AppConfig.getTabList();
        Logger.log("hore", "loadFromServer ==> type:" + type + " curPageIndex:" + curPageIndex + " isLoadingTop10:" + isLoadingTop10);
        // Page 0 goes through LoadTopRequest, which receives only its callback; if a top request
        // is already pending for any type, this call does nothing.
        if (curPageIndex == 0) {
            if (isLoadingTop10) {
                return;
            }
            isLoadingTop10 = true;
            long startTime = System.currentTimeMillis();
            Analytics.logEvent(0, null, "");
            new LoadTopRequest(new Top10TemplatesCallback(this, tabList, startTime, type)).send();
        } else {
            long startTime = System.currentTimeMillis();
            // Later pages ask for curPageIndex + 1: a pageIndex of 2 requests page 3 and logs the
            // label "3".
            String label = "" + (curPageIndex + 1);
            Analytics.logEvent(4, type, label);
            new LoadPageRequest(new TemplatesPageCallback(this, type, startTime, curPageIndex), type, curPageIndex + 1).send();
        }
    }

    /**
     * Works out where the type's next page comes from and updates its live state. It may call
     * LiveData.setValue, which must run on the main thread. The count queries also run
     * synchronously on the calling thread.
     */
    public void loadTemplates(WidgetType type) {
        TemplateListState listData = liveDataByType.get(type).getValue();
        listData.loading = true;
        listData.error = null;
        int next = 1;
        int curPageIndex = Math.max(0, listData.pageIndex);
        boolean result;
        // A refresh is forced when the long under "k_c_v" is below the one under "k_n_v", or when
        // the string under "k_t_l" differs from AppConfig.getTabList(); with neither long stored,
        // -1 < 0, so a refresh happens.
        if (keyValueStore.getLong("k_c_v", -1L) >= keyValueStore.getLong("k_n_v", 0L)
                && TextUtils.equals(keyValueStore.getString("k_t_l", null), AppConfig.getTabList())) {
            result = false;
        } else {
            result = true;
        }
        int curTemplateCount = 0;
        if (listData.templates != null) {
            curTemplateCount = listData.templates.size();
        }
        // New is paged by style_version, taken from StyleVersionManager's list, instead of by
        // widget_type, and this branch always returns.
        if (type == WidgetType.New) {
            if (result && listData.templates != null && !listData.templates.isEmpty()) {
                listData.templates.clear();
                liveDataByType.get(type).setValue(listData);
            }
            curPageIndex = Math.max(0, liveDataByType.get(type).getValue().pageIndex);
            List<Integer> styleTemplateIds = StyleVersionManager.INSTANCE.getVersions();
            TemplateDao dao = (TemplateDao) database.getWidgetTemplateDao();
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT count(id) FROM mw_widget_template WHERE style_version in (");
            int versionCount = styleTemplateIds.size();
            // Adds one placeholder per version; they are bound below with 1-based indexes in list
            // order, and a null version binds SQL NULL.
            AppConfig.appendPlaceholders(builder, versionCount);
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), versionCount);
            int argIndex = 1;
            for (Integer version : styleTemplateIds) {
                if (version == null) {
                    query.bindNull(argIndex);
                } else {
                    query.bindLong(argIndex, version.intValue());
                }
                argIndex++;
            }
            RoomDatabase db = dao.__db;
            db.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(db, query, false, null);
            int dbCount = 0;
            try {
                if (cursor.moveToFirst()) {
                    dbCount = cursor.getInt(0);
                }
            } finally {
                cursor.close();
                query.release();
            }
            // The local row count is stored as New's total, so getTemplateCount reflects the
            // database for this type; putInt takes the value before the key.
            keyValueStore.putInt(dbCount, "k_t_t_c_" + type.name().toLowerCase());
            Logger.log("hore", "loadNewsTemplates ==>  curPageIndex:" + curPageIndex + " dbCount:" + dbCount);
            // Loading continues only while the page start lies within the rows: with 25 rows,
            // pages 0 to 2 qualify (0, 10 and 20 are at most 25) and page 3 (30) does not.
            if ((curPageIndex * 10) <= dbCount) {
                TaskExecutor.execute(new DelayedBubbleRelease(this, styleTemplateIds, curPageIndex, 3));
            }
            return;
        }
        // On refresh, the type's local templates replace validTemplates, paging restarts at 0, and
        // observers are notified if held templates were dropped. Page 0 is then fetched through
        // the top request.
        if (result) {
            listData.validTemplates = WidgetTemplates.getTemplatesByType(type);
            listData.pageIndex = 0;
            if (listData.templates != null && !listData.templates.isEmpty()) {
                listData.templates.clear();
                liveDataByType.get(type).setValue(listData);
            }
            loadFromServer(type);
        } else {
            // Without a refresh, more data is needed only when fewer than (pageIndex + 1) * 10
            // templates are held and the stored total is not yet reached. For example, pageIndex 1
            // with 14 held and a total of 40 needs more; 20 held, or a total of 14, does not.
            if (curTemplateCount < ((curPageIndex + 1) * 10) && curTemplateCount < getTemplateCount(type)) {
                int historySize;
                curPageIndex = Math.max(0, liveDataByType.get(type).getValue().pageIndex);
                // Rows wanted from the database, capped at the stored total: pageIndex 1 with a
                // total of 15 gives min(20, 15) = 15.
                historySize = Math.min((curPageIndex + 1) * 10, getTemplateCount(type));
                TemplateDao dao = (TemplateDao) database.getWidgetTemplateDao();
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(id) FROM mw_widget_template WHERE widget_type=?", 1);
                String typeValue = AppUtils.nameOrEmpty(type);
                if (typeValue == null) {
                    query.bindNull(1);
                } else {
                    query.bindString(1, typeValue);
                }
                RoomDatabase db = dao.__db;
                db.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(db, query, false, null);
                int dbCount;
                try {
                    if (cursor.moveToFirst()) {
                        dbCount = cursor.getInt(0);
                    } else {
                        dbCount = 0;
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                Logger.log("hore", "loadFromDatabase ==> type:" + type + " curPageIndex:" + curPageIndex + " needSize:" + historySize + " dbCount:" + dbCount);
                // If the table already holds that many rows of this widget_type, a
                // DispatchRunnable is run on the executor. Otherwise next becomes 0 and the server
                // is asked for the next page, or for the top request when pageIndex is 0.
                if (dbCount >= historySize) {
                    TaskExecutor.execute(new DispatchRunnable(18, this, type));
                } else {
                    next = 0;
                }
                if (next == 0) {
                    loadFromServer(type);
                }
            } else {
                Logger.log("hore", "loadFromCache ==> type:" + type + " curPageIndex:" + curPageIndex + " curTemplateCount:" + curTemplateCount);
                // Enough templates are already held, so the state is published at once with
                // loading off. pageIndex becomes -2 once the total is reached, otherwise the
                // number of whole pages held; for example, 30 held of 45 gives 3, and 45 of 45
                // gives -2.
                listData.loading = false;
                listData.error = null;
                if (curTemplateCount >= getTemplateCount(type)) {
                    next = -2;
                } else {
                    next = (curTemplateCount / 10);
                }
                listData.pageIndex = next;
                liveDataByType.get(type).setValue(listData);
            }
        }
    }

    /**
     * Passes every argument unchanged to a PageLoadFinishedTask posted through TaskExecutor.post;
     * onDatabaseResult calls it with no error and isFirst set to true.
     */
    public void postResult(int newPageIndex, WidgetType type, Exception errorCode, List<WidgetState> curList, boolean isTheLast, boolean isFirst) {
        TaskExecutor.post(new PageLoadFinishedTask(this, type, errorCode, newPageIndex, isTheLast, isFirst, curList));
    }

    /**
     * Static, so the repository is passed explicitly; the type, exception and response go into a
     * task run through TaskExecutor.execute.
     */
    public static void postError(TemplateRepository templateRepository, WidgetType widgetType, StatusCodeException statusCodeException, TemplatesResponse templatesResponse) {
        TaskExecutor.execute(new ut(templateRepository, widgetType, statusCodeException, templatesResponse, 5));
    }
}
