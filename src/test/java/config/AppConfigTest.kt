/*
 * Exercises AppConfig's static helpers and its loaded instance: Date and millisecond conversion,
 * tag parsing, building SQL placeholders, locale-dependent language answers, and load() reading
 * the agreement flag from MagicWidgetPrefs. setUp drops MagicWidgetPrefs.instance so each test
 * gets its prefs built afresh. tearDown restores the default locale that was captured when the
 * test object was made, because two of the tests change it.
 */
package config

import app.base.CoreTestApplication
import app.base.MagicWidgetPrefs
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date
import java.util.Locale

/**
 * What the app reads from AppConfig: the stored dates and tags of the database, the language
 * the texts and fonts follow, and the agreement the start waits for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApplication::class)
class AppConfigTest {

    private val saved = Locale.getDefault()

    @org.junit.Before
    fun setUp() {
        MagicWidgetPrefs.instance = null
    }

    @After
    fun tearDown() {
        Locale.setDefault(saved)
    }

    @Test
    fun storedValuesOfTheDatabase() {
        val date = Date(1_700_000_000_000L)
        // A Date survives toMillis followed by toDate unchanged.
        assertEquals(date, AppConfig.toDate(AppConfig.toMillis(date)))
        // "no date" rows hold 0 and read back as the epoch
        assertEquals(0L, AppConfig.toMillis(null))
        assertEquals(Date(0), AppConfig.toDate(0))
        // fromString turns the tags array of a JSON object into a list, in order; null gives an
        // empty list instead of failing.
        assertEquals(listOf("a", "b"), AppConfig.fromString("{\"tags\":[\"a\",\"b\"]}").tags)
        assertTrue(AppConfig.fromString(null).tags.isEmpty())
        val sql = StringBuilder("SELECT * FROM t WHERE id IN (")
        // appendPlaceholders writes n question marks joined by commas and adds no closing
        // parenthesis: 3 gives "?,?,?", and the caller closes the list.
        AppConfig.appendPlaceholders(sql, 3)
        assertEquals("SELECT * FROM t WHERE id IN (?,?,?", sql.toString())
    }

    @Test
    fun theLanguageDecidesChineseContent() {
        Locale.setDefault(Locale.TRADITIONAL_CHINESE)
        assertEquals("繁體中文", AppConfig.language())
        assertEquals("zh-TW", AppConfig.getCurrentAppLanguageForAPI())
        assertTrue(AppConfig.isChineseLocale())
        // A Chinese locale keeps festival content, while the Polish case below hides it.
        assertFalse(AppConfig.isFestivalHidden())

        Locale.setDefault(Locale("pl", "PL"))
        assertEquals("Polski", AppConfig.language())
        assertEquals("pl", AppConfig.getCurrentAppLanguageForAPI())
        assertFalse(AppConfig.isChineseLocale())
        assertTrue(AppConfig.isFestivalHidden())
    }

    @Test
    fun loadReadsTheAgreement() {
        val app = ApplicationProvider.getApplicationContext<CoreTestApplication>()
        // The first load finds no stored flag, so isAccepted is false. Once the boolean preference
        // is set to true, a second load reports the config as both loaded and accepted.
        AppConfig.load(app, true)
        assertFalse(AppConfig.getInstance().isAccepted)
        MagicWidgetPrefs.getInstance(app).putBoolean("k_iail", true)
        AppConfig.load(app, true)
        assertTrue(AppConfig.getInstance().isLoaded)
        assertTrue(AppConfig.getInstance().isAccepted)
    }
}
