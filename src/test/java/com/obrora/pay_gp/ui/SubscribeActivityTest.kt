package com.obrora.pay_gp.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.net.NetTestApplication
import app.pay.PayHelper
import billing.BillingManager
import billing.PurchaseRegistry
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import subscription.SubscriptionSaver

/**
 * The subscription page with billing wired up as the application wires it; the Play Billing
 * stand-in answers every purchase flow as not paid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class SubscribeActivityTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        PurchaseRegistry.subscriptionSaver = SubscriptionSaver.getInstance(app)
        PurchaseRegistry.billingClient = BillingManager(app)
    }

    @After
    fun tearDown() {
        PurchaseRegistry.billingClient = null
        PurchaseRegistry.subscriptionSaver = null
    }

    @Test
    fun aPurchaseStartedHereStaysUnpaidAndVipStaysLocked() {
        val intent = Intent(app, SubscribeActivity::class.java).putExtra("source", "home")
        val activity = Robolectric.buildActivity(SubscribeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Two plans are offered and the second one is chosen.
        assertTrue(activity.subViewModel.hasEnoughSkus(2))
        assertTrue(activity.subBinding.badgeLayout.isSelected)

        activity.subBinding.tvSuccess.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.paySuccessful)
        assertFalse(PayHelper.isPremium())
    }
}
