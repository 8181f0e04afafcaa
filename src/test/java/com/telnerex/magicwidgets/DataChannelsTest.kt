/*
 * Starts the application's components with their data channels answered by the local server, then
 * waits for each channel's effect. One test waits until the ad configuration is written to the ad
 * preferences, then checks a numbered slot flag and a slot's SDK entry. The other waits for the
 * font list and opens the editor on its font tool. It then checks that the two served fonts follow
 * the built-in ones, keep their VIP flags, and that the first downloads and yields a typeface.
 */
package com.telnerex.magicwidgets

import ads.adapter.AdPlatformRule
import ads.adapter.AdPrefsManager
import ads.adapter.AdSdkPrefsManager
import androidx.test.core.app.ApplicationProvider
import app.base.WidgetApplication
import app.font.FontManager
import app.location2.FontPipeConfig
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.net.LocalServer
import app.widget.edit.ViewType
import com.telnerex.magicwidgets.edit.EditorScreen
import com.telnerex.magicwidgets.edit.ui.FontPickView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The data channels the application registers once the user has agreed (onAppReady), answered by
 * the local server: the ad configuration sets the ad slots, and the foreign font list reaches the
 * editor's font tool.
 */
@RunWith(RobolectricTestRunner::class)
class DataChannelsTest {

    @get:Rule
    val ads = AdPlatformRule()

    private val app = ApplicationProvider.getApplicationContext<WidgetApplication>()

    /** The app starts its components as the splash does, its channels answered by the local server. */
    private fun start() {
        // Reading LocalServer.server starts it before registration, so the channels' first
        // requests are answered.
        LocalServer.server
        app.registerAppComponents()
    }

    @Test
    fun theServedAdConfigurationSetsTheSlots() {
        start()
        val prefs = AdPrefsManager.getInstance(app).prefs()
        // The wait ends once this key is true, taken as the sign that the served configuration has
        // been stored; the checks below read the same preferences.
        LocalServer.idleUntil { prefs.getBoolean("k_addpiofree_activity", false) }
        // online_img's configuration is copied to its numbered slots, and each slot keeps its SDKs.
        assertTrue(prefs.getBoolean("k_addpioonline_img3", false))
        // The splash slot's SDK list is read from the separate SDK preferences, which the same
        // configuration fills.
        assertEquals("SDK_AD_MOB", AdSdkPrefsManager.instance!!.prefs().getString("k_ascp_splash", null))
    }

    @Test
    fun theServedFontsAreListedInTheEditorsFontToolAndDownload() {
        // Counted before start, so the expected size is the built-in count plus the two served
        // fonts.
        val builtIn = FontManager.getBuiltinFonts().size
        start()
        LocalServer.idleUntil { FontPipeConfig.getFontPipeValue(app).isNotEmpty() }
        val editor = EditorScreen.edit(WidgetType.Work, WidgetStyle.Gobbler_1)
        val fonts = EditorScreen.shownTool(editor, ViewType.VIEW_TYPE_FONT, FontPickView::class.java).adapter.fonts
        assertEquals(builtIn + 2, fonts.size)
        val served = fonts.takeLast(2)
        assertEquals(listOf("DejaVuSansMono-Oblique", "DejaVuSansMono-BoldOblique"), served.map { it.name })
        // The served order is kept: the first font is free and the second needs VIP.
        assertEquals(listOf(false, true), served.map { it.vipFont })
        assertTrue(FontManager.downloadFont(served[0]).success)
        assertNotNull(FontManager.getTypeface(app, served[0].url))
    }
}
