/*
 * Opens the subscription page with PurchaseRegistry's handler, saver and billing client set as the
 * application sets them. It waits until the store has answered product details for the pay
 * server's plans, then clicks subscribe and checks that the cancelled flow leaves the user without
 * premium. setUp and tearDown bracket each test so the registry's static fields do not carry over
 * into other tests.
 */
package com.obrora.pay_gp.ui

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.net.LocalServer
import app.net.NetTestApplication
import app.pay.PayHelper
import billing.BillingManager
import billing.PurchaseRegistry
import com.android.billingclient.api.BillingClient
import org.junit.After
import org.junit.Assert.assertEquals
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
 * stand-in answers the products the pay server names with their price, and every purchase flow
 * as cancelled (not paid).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class SubscribeActivityTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // All three registry fields are set before the activity is built, since the page reaches
        // billing through the registry.
        PurchaseRegistry.mainHandler = Handler(Looper.getMainLooper())
        PurchaseRegistry.subscriptionSaver = SubscriptionSaver.getInstance(app)
        PurchaseRegistry.billingClient = BillingManager(app)
    }

    @After
    fun tearDown() {
        // Nulled so a later test does not start with this test's client, saver or handler.
        PurchaseRegistry.billingClient = null
        PurchaseRegistry.subscriptionSaver = null
        PurchaseRegistry.mainHandler = null
    }

    @Test
    fun aPurchaseStartedHereStaysUnpaidAndVipStaysLocked() {
        // Reading the server property starts the local server before the page asks for its plans.
        LocalServer.server
        val intent = Intent(app, SubscribeActivity::class.java).putExtra("source", "home")
        val activity = Robolectric.buildActivity(SubscribeActivity::class.java, intent).setup().get()
        // The store's details of the pay server's two plans replace the defaults; the second is chosen.
        LocalServer.idleUntil { activity.subViewModel.skuListData?.value?.all { it.productDetails != null } == true }
        // hasEnoughSkus(2) holds once both plans carry details. The selected badge and the store
        // price in tvSubAfter show that the second plan was chosen with the store's price.
        assertTrue(activity.subViewModel.hasEnoughSkus(2))
        assertTrue(activity.subBinding.badgeLayout.isSelected)
        assertTrue(activity.subBinding.tvSubAfter.text.contains(BillingClient.PRICE))

        // Subscribe opens the store's flow, which the user leaves: the cancel is handled, unpaid.
        activity.subBinding.tvSuccess.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val event = activity.subViewModel.errorEvent.value!!
        // The error event pairs an event key with an error whose message names the cancel reason;
        // a paid result would not give this pair.
        assertEquals("gp_sub_fail" to "sub_fail_canceled", event.first to event.second?.message)
        assertFalse(activity.paySuccessful)
        assertFalse(PayHelper.isPremium())
    }
}
