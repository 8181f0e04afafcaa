/*
 * Exercises ConstellationCache, a singleton reset before each test so each test gets a new one
 * from the application context. Part texts are stored per part key, sign and day and read back
 * with getPrediction. Storing a day drops the same part three days earlier but keeps the one a day
 * earlier. Day flags use keys joining k_c_d_, the sign and the day; removeExpired answers whether
 * the given day's flag is set. After these calls the flag three days before the later day is gone.
 */
package app.vote

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import app.constellation2.ConstellationConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The horoscope store: a day's part texts and the day flag of a sign, and the rule that keeps
 * only three days of them.
 */
@RunWith(RobolectricTestRunner::class)
class ConstellationCacheTest {

    private lateinit var cache: ConstellationCache

    @Before
    fun setUp() {
        // Clearing the static instance makes getInstance build a new cache instead of returning
        // one from an earlier test.
        ConstellationCache.instance = null
        cache = ConstellationCache.getInstance(ApplicationProvider.getApplicationContext<Context>())!!
    }

    @Test
    fun aPartIsKeptPerSignAndDayAndTheSamePartThreeDaysOlderGoes() {
        val love = ConstellationConfig.lifeKey
        // replacePrediction takes the part key's value, while getPrediction below takes the key
        // itself.
        cache.replacePrediction(love.value, "leo", "2024-06-18", "old text")
        cache.replacePrediction(love.value, "leo", "2024-06-20", "other day")
        // Storing this day removes the first text, three days older; the middle one, a day older,
        // stays.
        cache.replacePrediction(love.value, "leo", "2024-06-21", "new text")

        assertEquals("new text", cache.getPrediction(love, "leo", "2024-06-21"))
        assertNull("three days before is dropped", cache.getPrediction(love, "leo", "2024-06-18"))
        assertEquals("other day", cache.getPrediction(love, "leo", "2024-06-20"))
        assertNull("another sign has its own texts", cache.getPrediction(love, "aries", "2024-06-21"))
    }

    @Test
    fun theDayFlagAnswersAndTheFlagThreeDaysOlderGoes() {
        cache.putBoolean("k_c_d_leo_2024-06-18", true)
        cache.putBoolean("k_c_d_leo_2024-06-21", true)

        // No flag was stored for this day, so the answer is false; the next day asked has one.
        assertFalse(cache.removeExpired("leo", "2024-06-20"))
        assertTrue(cache.removeExpired("leo", "2024-06-21"))
        assertFalse("the flag of three days before is gone", cache.contains("k_c_d_leo_2024-06-18"))
        assertTrue(cache.contains("k_c_d_leo_2024-06-21"))
    }
}
