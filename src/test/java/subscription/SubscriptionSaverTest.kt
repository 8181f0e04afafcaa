/*
 * Feeds one SubscriptionSaver, backed by real SharedPreferences under Robolectric, two purchase
 * states in turn: first a verified purchase, then a query that found nothing. After each, the test
 * reads back the keys the saver wrote in its store's preferences.
 */
package subscription

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import billing.PurchaseState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The saved subscription state that the VIP check (PayHelper.isPremium2, "v_s") reads.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionSaverTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun saver(): SubscriptionSaver {
        // As the application creates them: the prefs first, then the saver on them.
        val prefs = SubscriptionPrefs(app)
        return SubscriptionSaver(prefs)
    }

    @Test
    fun onlyAVerifiedPurchaseSavesAValidSubscription() {
        val saver = saver()
        // A verified purchase (BillingManager.reportSuccess with the purchase).
        saver.saveStatus(PurchaseState().apply {
            enabled = true
            connected = true
            lastError = PurchaseState.Marker()
        })
        assertTrue(saver.store.preferences.getBoolean("v_s", false))
        assertTrue(saver.store.preferences.getBoolean("b_s", false))

        // A query that found nothing (reportFailure): the subscription is no longer valid.
        saver.saveStatus(PurchaseState().apply {
            enabled = true
            connected = false
            retryCount = 1280
        })
        // Each default is the opposite of the expected value (true here, 0 below, false above), so
        // a key that was never written fails the check instead of passing on its default; the same
        // preferences are reused, so this also shows the earlier true was overwritten.
        assertFalse(saver.store.preferences.getBoolean("v_s", true))
        assertEquals(-1, saver.store.preferences.getInt("p_st", 0))
    }
}
