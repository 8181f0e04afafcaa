/*
 * Builds the WeChat entry activities with Robolectric and calls their onResp with hand-made
 * PayResp and SendAuth.Resp objects. Outcomes are recorded by a PayListener that counts successes
 * and stores each failure as its code and message. setUp builds WeChatManager for this app first,
 * because the tests then set payListener and loginCallback on WeChatManager.INSTANCE. Each test
 * checks the listener's record, that the shared callback was cleared, and that the activity is
 * finishing.
 */
package com.telnerex.magicwidgets.wxapi

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import mb.WeChatManager
import nb.LoginCallback
import nb.LoginManager
import nb.PayOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pb.PayListener

/**
 * WeChat's answers to a login and a payment, as the OpenSDK hands them to the entry activities.
 */
@RunWith(RobolectricTestRunner::class)
class WeChatEntryActivitiesTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Each failure is stored as "code message", so one list comparison checks both parts.
     */
    private val failures = ArrayList<String>()
    private var successes = 0

    private val listener = object : PayListener {
        override fun onSuccess() {
            successes++
        }

        override fun onFail(errorCode: Int, errorMsg: String?) {
            failures.add("$errorCode $errorMsg")
        }

        // onCancel records nothing; the first test expects a cancelled payment to reach onFail
        // instead.
        override fun onCancel() {}
    }

    @Before
    fun setUp() {
        // WeChatManager is rebuilt before each test with no link-main or user-state listener.
        WeChatManager.BUILD.setLinkMain(null).setUserStateChangeListener(null).build(app, "wx_test_app")
    }

    @Test
    fun aCancelledPaymentReachesThePayListenerAsCancelled() {
        WeChatManager.INSTANCE.payListener = listener
        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // WeChat's code -2 goes in.
        activity.onResp(PayResp().apply { errCode = -2 })
        // The -2 code arrives at the listener as -4 with the message Payment cancelled.
        assertEquals(listOf("-4 Payment cancelled"), failures)
        assertEquals(0, successes)
        // The listener is cleared once the answer has been delivered.
        assertNull(WeChatManager.INSTANCE.payListener)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedPaymentPassesWeChatsCode() {
        WeChatManager.INSTANCE.payListener = listener
        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        activity.onResp(PayResp().apply { errCode = -1; errStr = "sign error" })
        // A -1 code and its errStr pass through unchanged.
        assertEquals(listOf("-1 sign error"), failures)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aLoginAnsweredForAnotherRequestDropsTheWaitingPurchase() {
        val loginManager = LoginManager.getInstance()
        // The login manager is marked as paying, so the waiting purchase depends on this login.
        loginManager.paying = true
        WeChatManager.INSTANCE.loginCallback = LoginCallback(loginManager, PayOrder(), listener)
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // The state differs from the request's, so the otherwise successful answer is treated as
        // someone else's.
        activity.onResp(SendAuth.Resp().apply { state = "someone_else"; errCode = 0; code = "c" })
        // The failure is delivered through the main looper, so the looper is idled before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("-1 Login failed"), failures)
        // Dropping the purchase clears paying and the stored loginCallback.
        assertFalse(loginManager.paying)
        assertNull(WeChatManager.INSTANCE.loginCallback)
        assertTrue(activity.isFinishing)
    }
}
