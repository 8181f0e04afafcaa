/*
 * Exercises the app's Room database under Robolectric. Each test opens the database lazily through
 * DBDataManager.getDatabase and drives one DAO group through its insert, read, update and delete
 * calls. Results are checked through the DAO queries, or through raw row counts taken on the open
 * helper. The After hook closes the database held in DBDataManager.instance and clears that field,
 * so no test is handed a database that an earlier test left open.
 */
package com.telnerex.magicwidgets.db

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cache.AstronomyDao
import app.cache.HistoryTodayDao
import app.cache.MimeTecDao
import app.cache.PhotoFrameDaoImpl
import app.cache.ScheduleDao
import app.cache.TaskDao2
import app.cache.WidgetMoodDaoImpl
import app.cache.WidgetTextLayerTemplateDaoImpl
import app.model.BackgroundStyle
import app.model.Reminder
import app.model.WidgetAstronomy
import app.model.WidgetData
import app.model.WidgetHistoryToday
import app.model.WidgetMimeTec
import app.model.WidgetRecord2
import app.model.WidgetRecord3
import app.model.WidgetTextLayer
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.net.NetTestApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

/**
 * The Room database (DBDataManager_Impl) opens with its schema, and each DAO group inserts,
 * reads, updates and deletes its rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class DBDataManagerTest {

    /**
     * Robolectric's application context, built from NetTestApplication as the Config annotation
     * asks.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Lazy, so nothing is opened until a test first reads db, which happens after the runner has
     * set up the application.
     */
    private val db by lazy { DBDataManager.getDatabase(context) }

    @After
    fun close() {
        // Closing before clearing matters: clearing alone would leave the old connection open
        // while getDatabase builds another.
        DBDataManager.instance?.close()
        DBDataManager.instance = null
    }

    /**
     * Counts rows with raw SQL, bypassing the DAOs. COUNT(*) always yields exactly one row, so
     * moveToFirst then column 0 is enough, and use closes the cursor. The table name is spliced
     * into the SQL, so pass only literal table names.
     */
    private fun count(table: String) =
        db.openHelper.readableDatabase.query("SELECT count(*) FROM $table").use { it.moveToFirst(); it.getInt(0) }

    /**
     * Builds a fixed-suit preset of style SUIT_FIXED_1. The timestamp passed in becomes the row id
     * that saveUnique keys on.
     */
    private fun suit(timestamp: Long, title: String) = WidgetData().apply {
        contentType = WidgetType.Suit_FIXED
        widgetType = WidgetStyle.SUIT_FIXED_1
        this.timestamp = timestamp
        this.title = title
    }

    @Test
    fun theDatabaseOpensWithItsSchema() {
        // Reads the names of the mw_ tables. generateSequence stops at the first null, which is
        // when moveToNext runs off the end.
        val tables = db.openHelper.readableDatabase
            .query("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'mw_%'")
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet() }
        // Pins the schema: adding a table, or adding a migration that bumps the version, means
        // updating 16 or 18 here.
        assertEquals(16, tables.size)
        assertEquals(18, db.openHelper.readableDatabase.version)
    }

    @Test
    fun aPresetIsStoredReadUpdatedAndDeleted() {
        val dao = db.getWidgetPresetDao()
        // The returned id is the key for the later getById and findByCriteria calls.
        val id = dao.insert(WidgetData().apply { contentType = WidgetType.Clock; title = "Clock" })
        val read = dao.getById(id)
        assertEquals("Clock", read.title)
        // findByCriteria returns ids rather than rows. Only this Clock preset exists, so the list
        // is exactly [id].
        assertEquals(listOf(id), dao.findByCriteria(WidgetType.Clock))
        read.title = "Alarm"
        // updateAll writes back the mutated object that getById returned, matched by its key.
        dao.updateAll(read)
        assertEquals("Alarm", dao.getById(id).title)
        dao.deleteList(arrayListOf(read))
        assertNull(dao.getById(id))
    }

    @Test
    fun saveUniqueKeepsOneRowPerFixedSuit() {
        // The timestamp is the row id: a save without one takes the stored row's id and replaces it.
        val old = db.saveUnique(suit(0, "old"))
        // Both saves carry timestamp 0, and the second returns the first one's id, so the same row
        // is rewritten instead of a second one being added.
        assertEquals(old, db.saveUnique(suit(0, "same row")))
        val found = db.getWidgetPresetDao()
            .findByIdsAndGroups(listOf(WidgetType.Suit_FIXED), listOf(WidgetStyle.SUIT_FIXED_1))
        assertEquals(listOf("same row"), found.map { it.title })
        // Another id drops the rows stored before.
        db.saveUnique(suit(old + 10, "new"))
        val after = db.getWidgetPresetDao()
            .findByIdsAndGroups(listOf(WidgetType.Suit_FIXED), listOf(WidgetStyle.SUIT_FIXED_1))
        assertEquals(listOf(old + 10 to "new"), after.map { it.timestamp to it.title })
    }

    @Test
    fun schedulesAndTasksAreStoredAndDeleted() {
        val schedules = db.getScheduleDao() as ScheduleDao
        // 86,400,000 ms is one day, so this is midnight UTC on day 20,000 after the epoch, at
        // 1,728,000,000,000 ms. getSchedulesForDay is then queried with that same value.
        val day = Date(86_400_000L * 20_000)
        val record = WidgetRecord2().apply {
            groupId = 7; event = "Meeting"; this.day = day; cycle = WidgetRecord2.RepeatType.ONCE
        }
        // Inserts through the DAO's insertion adapter and writes the returned id back, so the
        // record matches its row.
        record.id = schedules.__insertionAdapterOfRecord.insertAndReturnId(record)
        assertEquals(listOf("Meeting"), schedules.getSchedulesForDay(day.time).map { it.event })
        assertEquals(1, schedules.countSchedules())
        // deleteByGroupId returns how many rows it removed; only the one record has group 7.
        assertEquals(1, schedules.deleteByGroupId(7))
        assertEquals(0, schedules.countSchedules())

        val tasks = db.getTaskDao() as TaskDao2
        // insertTasks takes the records as varargs and returns their ids in the same order, so
        // ids[0] is "Buy milk".
        val ids = tasks.insertTasks(WidgetRecord3().apply { label = "Buy milk" }, WidgetRecord3().apply { label = "Call" })
        assertEquals(2, count("mw_widget_task"))
        // A fresh record carrying only recordId is enough to delete the row. The 1 returned is the
        // number of rows removed.
        assertEquals(1, tasks.deleteTasks(listOf(WidgetRecord3().apply { recordId = ids[0] })))
        assertEquals(1, count("mw_widget_task"))
    }

    @Test
    fun moodsAreFoundByTheirDay() {
        val moods = db.getMoodDao() as WidgetMoodDaoImpl
        moods.insertReminder(Reminder().apply { slot = 2; duration = 1000 })
        val id = moods.insertReminder(Reminder().apply { slot = 3; duration = 5000 })
        // findBySaveTime(1000) matches the reminder whose duration is 1000 and not the one with
        // 5000. The query compares against that field.
        assertEquals(listOf(2), moods.findBySaveTime(1000).map { it.slot })
        // The same id again replaces the row.
        moods.insertReminder(Reminder().apply { timestamp = id; slot = 4; duration = 5000 })
        // Three inserts leave two rows: slot 3 was replaced by slot 4 under the same id, so the
        // 0–6000 range holds slots 2 and 4.
        assertEquals(listOf(2, 4), moods.findBetweenSaveTimes(0, 6000).map { it.slot })
    }

    @Test
    fun photoFramesAndTextLayersAreStoredByTheirKey() {
        val frames = db.getPhotoFrameDao() as PhotoFrameDaoImpl
        frames.__insertionAdapterOfWidgetStyle.insert(BackgroundStyle().apply { name = "heart"; extra = "a.zip" })
        frames.__insertionAdapterOfWidgetStyle.insert(BackgroundStyle().apply { name = "heart"; extra = "b.zip" })
        // Both frames are named "heart", and the second insert replaced the first, so only "b.zip"
        // is left.
        assertEquals("b.zip", frames.findByName("heart").extra)
        // findByNames skips names with no stored row, so "star" adds nothing.
        assertEquals(listOf("heart"), frames.findByNames(arrayListOf("heart", "star")).map { it.name })

        val layers = db.getTextLayerTemplateDao() as WidgetTextLayerTemplateDaoImpl
        layers.__insertionAdapterOfWidgetTextLayer.insert(WidgetTextLayer().apply { createdTime = 3; fontName = "x.zip" })
        layers.__insertionAdapterOfWidgetTextLayer.insert(WidgetTextLayer().apply { createdTime = 3; fontName = "y.zip" })
        // Two inserts with createdTime 3 leave one row, because the second replaces the first.
        assertEquals(1, count("mw_widget_text_layer_template"))
    }

    @Test
    fun contentCachesKeepTheFavoredRows() {
        val stars = db.getAstronomyDao() as AstronomyDao
        // Of the two rows, only id 1 is marked enabled.
        stars.inserter.insert(WidgetAstronomy().apply { id = 1; title = "m31.png"; subtitle = "Andromeda"; enabled = true })
        stars.inserter.insert(WidgetAstronomy().apply { id = 2; title = "m42.png"; subtitle = "Orion" })
        // The deleter has no bound arguments. Running it leaves only the enabled Andromeda row,
        // which both checks below rely on.
        stars.deleter.acquire().executeUpdateDelete()
        assertEquals(listOf("Andromeda"), stars.getFavoredAstronomies().map { it.subtitle })
        assertEquals(1, count("mw_widget_astronomy"))

        val words = db.getMimeTecDao() as MimeTecDao
        words.inserter.insert(WidgetMimeTec().apply { id = 5; title = "hello"; favorite = true })
        assertEquals(listOf("hello"), words.getFavoredDailyWords().map { it.title })

        val history = db.getHistoryTodayDao() as HistoryTodayDao
        history.inserter.insert(WidgetHistoryToday().apply { title = "1969"; description = "Moon"; category = "events" })
        assertEquals(listOf("Moon"), history.getByType(10, "events").map { it.description })
        // The deleter takes the category as its first argument. SQLite binding indexes start at 1,
        // and every row of that category goes.
        val delete = history.deleter.acquire()
        delete.bindString(1, "events")
        delete.executeUpdateDelete()
        assertEquals(0, history.getByType(10, "events").size)
    }
}
