/*
 * Checks PayHelper's VIP gate against the subscription state kept by a SubscriptionSaver
 * registered on PurchaseRegistry. With no saver registered, isPremium fails. A saved state that is
 * enabled but not connected fails both isPremium and isVip. A state with connected set passes
 * isVip.
 */
package app.pay

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import billing.PurchaseRegistry
import billing.PurchaseState
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import subscription.SubscriptionSaver

/** The VIP check other screens call: only a saved, verified subscription passes it. */
@RunWith(RobolectricTestRunner::class)
class PayHelperTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        // The saver sits in a static on PurchaseRegistry, so it is cleared after each test;
        // otherwise later tests would start with billing wired up.
        PurchaseRegistry.subscriptionSaver = null
    }

    @Test
    fun onlyAVerifiedSubscriptionPassesTheVipCheck() {
        // Before billing is wired up nothing passes.
        assertFalse(PayHelper.isPremium())
        val saver = SubscriptionSaver.getInstance(app)
        PurchaseRegistry.subscriptionSaver = saver
        // Billing on but no verified purchase (what the Play Billing stand-in answers).
        saver.saveStatus(PurchaseState().apply { enabled = true; connected = false })
        assertFalse(PayHelper.isPremium())
        assertFalse(PayHelper.isVip())
        // A fresh PurchaseState with only connected set replaces the earlier one, and that alone
        // makes isVip pass.
        saver.saveStatus(PurchaseState().apply { connected = true })
        assertTrue(PayHelper.isVip())
    }
}
