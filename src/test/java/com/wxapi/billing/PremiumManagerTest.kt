/*
 * Checks PremiumManager.isPremium against the membership saved in UserStore. Each case first
 * builds WeChatManager.BUILD for the app, then saves a user JSON with a token, a vip flag and
 * vipAvailTime, and reads isPremium afterwards. UserStore is cleared after every test, so no saved
 * user carries over into the next one.
 */
package com.wxapi.billing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import mb.WeChatManager
import nb.UserStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The WeChat build's premium check: a membership counts while it has not ended.
 */
@RunWith(RobolectricTestRunner::class)
class PremiumManagerTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        UserStore.getInstance().clear()
    }

    /**
     * vipAvailTime is passed as a decimal string: the tests use now plus or minus 60 000 ms, and
     * "-1".
     */
    private fun member(vip: Boolean, availTime: String) {
        WeChatManager.BUILD.setLinkMain(null).setUserStateChangeListener(null).build(app, "wx_test_app")
        UserStore.getInstance().saveUser(JSONObject().put("token", "t").put("vip", vip).put("vipAvailTime", availTime))
    }

    @Test
    fun aMembershipCountsUntilItEnds() {
        member(true, (System.currentTimeMillis() + 60_000L).toString())
        assertTrue(PremiumManager.getInstance().isPremium)
        member(true, (System.currentTimeMillis() - 60_000L).toString())
        assertFalse(PremiumManager.getInstance().isPremium)
        // An end time of "-1" still counts as premium while vip is true.
        member(true, "-1")
        assertTrue(PremiumManager.getInstance().isPremium)
    }

    @Test
    fun noMembershipOrNoLoginIsNotPremium() {
        member(false, "-1")
        assertFalse(PremiumManager.getInstance().isPremium)
        // With the saved user cleared, isPremium is false.
        UserStore.getInstance().clear()
        assertFalse(PremiumManager.getInstance().isPremium)
    }
}
