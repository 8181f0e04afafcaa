/*
 * Exercises the WeChat VIP page against a WeChat module built with a link that records events,
 * stored products and an optional logged-in user. setUp builds the module and writes a product
 * list with a current pull time into wechat_sku_config, so the page uses those products without
 * pulling its own. tearDown clears the user, the cached products and the static callback so tests
 * do not leak into each other. One test follows a purchase through the login dialog to the
 * not-installed toast; the other two log in with a lifetime or an ended membership and check which
 * controls show.
 */
package com.obrora.pay_wx.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.obrora.pay_wx.LinkManager
import com.telnerex.magicwidgets.R
import mb.WeChatManager
import nb.LoginManager
import nb.UserStore
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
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
import org.robolectric.shadows.ShadowToast

/**
 * The WeChat VIP page, with the WeChat module built as the application's WeChat branch builds it.
 * WeChat is not installed here.
 */
@RunWith(RobolectricTestRunner::class)
class WxPayActivityTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Every reported event lands here as a slash-joined string so tests can assert on what the
     * page reported.
     */
    private val events = ArrayList<String>()

    /**
     * The policy and agreement checks do nothing; the three report methods append key and values
     * joined by slashes, for example show_home/source/vip.
     */
    private val link = object : LinkManager.ILinkMain {
        override fun checkPrivacyPolicy(context: Context) {}
        override fun checkUseAgree(context: Context) {}
        override fun reportEventWithKeyValue(context: Context?, key: String?, key1: String?, value: String?) {
            events.add("$key/$key1/$value")
        }
        override fun reportEventWithValue(context: Context, key: String, value: String) {
            events.add("$key/$value")
        }
        override fun reportEvent(context: Context, key: String) {
            events.add(key)
        }
        override fun testMcc(): String = ""
    }

    @Before
    fun setUp() {
        // Built before each test so the page, once opened, reports through this link.
        WeChatManager.BUILD.setLinkMain(link).setUserStateChangeListener(null).build(app, "wx_test_app")
        // Two products pulled from the pay server a moment ago, so the page pulls none itself.
        val products = JSONArray()
            .put(JSONObject().put("id", "vip_month").put("price", 1990).put("period", "month"))
            .put(JSONObject().put("id", "vip_year").put("price", 9900).put("period", "year").put("isDefault", true))
        // Prices are in hundredths: 1990 shows as ¥19.9 and 9900 as ¥99.0. isDefault makes the
        // year plan the chosen one, and a pull time of now keeps the list fresh. commit writes
        // synchronously, so the page sees it on open.
        app.getSharedPreferences("wechat_sku_config", 0).edit()
            .putString("products", products.toString())
            .putLong("lastPullTimeVipPage", System.currentTimeMillis())
            .commit()
    }

    @After
    fun tearDown() {
        UserStore.getInstance().clear()
        // Empties the cached product list so no test inherits this one's products.
        qb.ProductRepository.Holder.INSTANCE.cachedProducts = ArrayList()
        WxPayActivity.callback = null
    }

    private fun open(): WxPayActivity {
        val intent = Intent(app, WxPayActivity::class.java)
            .putExtra("source", "home").putExtra("category", "vip")
        return Robolectric.buildActivity(WxPayActivity::class.java, intent).setup().get()
    }

    /**
     * vipAvailTime goes in as a string: -1 gives the lifetime state, and a past time in
     * milliseconds gives an ended membership, as the tests below show.
     */
    private fun logIn(vipAvailTime: String) {
        UserStore.getInstance().saveUser(
            JSONObject().put("token", "t").put("nickname", "Mia").put("headimgurl", "")
                .put("vip", true).put("vipAvailTime", vipAvailTime)
        )
    }

    @Test
    fun buyingWithoutWeChatAsksForTheLoginAndEndsWithTheNotInstalledToast() {
        val activity = open()
        // The stored products are offered, the default one chosen.
        assertEquals("¥19.9 / month", activity.oneInfoButton.text.toString())
        assertEquals("¥99.0 / year", activity.twoInfoButton.text.toString())
        // Index 1 is the year plan, picked because it carries isDefault.
        assertEquals(1, activity.selectedIndex)
        assertEquals(View.GONE, activity.vipStateView.visibility)
        // The link joined the page's show event key with the source extra, giving
        // show_home/source/vip.
        assertTrue(events.contains("show_home/source/vip"))

        activity.findViewById<View>(R.id.wxp_tv_sub_action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The purchase click opened the login options dialog under the tag WxPayActivity; its
        // positive button starts the WeChat login.
        val dialog = activity.supportFragmentManager.findFragmentByTag("WxPayActivity") as lb.LoginOptionsDialog
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // With WeChat not installed, the login stops at this toast before any callback, pay
        // listener or paying flag is set.
        assertEquals(app.getString(R.string.no_install_wx), ShadowToast.getTextOfLatestToast())
        // No login is waiting for WeChat and no payment started.
        assertNull(WeChatManager.INSTANCE.loginCallback)
        assertNull(WeChatManager.INSTANCE.payListener)
        assertFalse(LoginManager.getInstance().paying)
    }

    @Test
    fun aLifetimeMemberSeesNoPurchaseControls() {
        logIn("-1")
        val activity = open()
        // A lifetime user gets the forever text, no action button and the success panel with the
        // stored nickname.
        assertEquals(app.getString(R.string.you_are_forever), activity.vipStateView.text.toString())
        assertEquals(View.GONE, activity.actionButton.visibility)
        assertEquals(View.VISIBLE, activity.successInfoView.visibility)
        assertEquals("Mia", activity.nameView.text.toString())
    }

    @Test
    fun anEndedMembershipKeepsThePurchaseOpen() {
        // 86,400,000 ms is one day, so the membership ended a day ago: isVip is false, the
        // purchase button stays, and the page still shows the VIP until text.
        logIn((System.currentTimeMillis() - 86_400_000L).toString())
        val activity = open()
        assertFalse(LoginManager.getInstance().isVip)
        assertEquals(View.VISIBLE, activity.actionButton.visibility)
        assertEquals(View.GONE, activity.successInfoView.visibility)
        assertTrue(activity.vipStateView.text.toString().startsWith("VIP until "))
    }
}
