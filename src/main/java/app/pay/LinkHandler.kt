/*
 * Connects the payment module's LinkManager.ILinkMain hooks to this app. The legal-page hooks open
 * in-app web pages. The reporting hooks pack a value into a one-entry Bundle and pass it to
 * SerialHelper.bundleToStringMap. The test hook reads a string from the debug preferences through
 * the context given at construction.
 */
package app.pay

import android.content.Context
import android.os.Bundle
import app.debug.DebugPrefsStore
import analytics.SerialHelper
import com.telnerex.magicwidgets.base.ui.MWWebViewActivity
import com.obrora.pay_wx.LinkManager

/**
 * The implementation of the `ILinkMain` interface for handling links and events.
 */
class LinkHandler(@JvmField val context: Context) : LinkManager.ILinkMain {
    /**
     * Checks and opens the privacy policy page.
     *
     * @param context The context.
     */
    override fun checkPrivacyPolicy(context: Context) {
        MWWebViewActivity.openPrivacyPolicy(context)
    }

    /**
     * Checks and opens the user agreement page.
     *
     * @param context The context.
     */
    override fun checkUseAgree(context: Context) {
        MWWebViewActivity.openUserAgreement(context)
    }

    /**
     * Reports an event with a key-value pair.
     *
     * @param context The context.
     * @param key The key of the event.
     * @param key1 The key of the value.
     * @param value The value of the event.
     */
    override fun reportEventWithKeyValue(
        context: Context?,
        key: String?,
        key1: String?,
        value: String?
    ) {
        // Builds a Bundle that holds only value under key1; neither the event key nor the context
        // goes into it.
        SerialHelper.bundleToStringMap(Bundle().apply {
            putString(key1, value)
        })
    }

    /**
     * Reports an event with a single value.
     *
     * @param context The context.
     * @param key The key of the event.
     * @param value The value of the event.
     */
    override fun reportEventWithValue(context: Context, key: String, value: String) {
        // The value is used as both the entry's key and its content, so "monthly" becomes the pair
        // monthly → monthly.
        SerialHelper.bundleToStringMap(Bundle().apply {
            putString(value, value)
        })
    }

    /**
     * Reports an event.
     *
     * @param context The context.
     * @param key The key of the event.
     */
    override fun reportEvent(context: Context, key: String) {}

    /**
     * Returns the value stored under "k_no" in the debug preferences.
     *
     * @return The stored value.
     */
    override fun testMcc(): String {
        // Reads through the context captured by the constructor, not the one passed to the other
        // hooks, and asks for null as the default when the key is missing.
        return DebugPrefsStore.getInstance(context).getString("k_no", null)
    }
}
