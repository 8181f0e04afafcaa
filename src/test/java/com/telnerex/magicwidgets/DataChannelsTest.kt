package com.telnerex.magicwidgets

import ads.adapter.AdPlatformRule
import ads.module.AdModuleRegistry
import ads.module.AdPlacement
import androidx.test.core.app.ApplicationProvider
import app.base.WidgetApplication
import app.font.FontManager
import app.location2.FontPipeConfig
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.net.ApiServer
import app.net.LocalServer
import app.widget.edit.ViewType
import com.ads.base.AdSlot
import com.sun.net.httpserver.HttpServer
import com.telnerex.magicwidgets.edit.EditorScreen
import com.telnerex.magicwidgets.edit.ui.FontPickView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * The data channels the application registers once the user has agreed (onAppReady), answered by
 * a channel server on this machine: the ad configuration sets the ad slots, and the foreign font
 * list reaches the editor's font tool.
 */
@RunWith(RobolectricTestRunner::class)
class DataChannelsTest {

    @get:Rule
    val ads = AdPlatformRule()

    private val app = ApplicationProvider.getApplicationContext<WidgetApplication>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    @Before
    fun setUp() {
        server.start()
        System.setProperty(ApiServer.PROPERTY, "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty(ApiServer.PROPERTY)
    }

    /** The channel answers [body]; then the app starts its components as the splash does. */
    private fun serveAndStart(channel: String, body: String) {
        server.createContext("/channel/$channel") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        app.registerAppComponents()
    }

    @Test
    fun theServedAdConfigurationSetsTheSlots() {
        ads.unit(AdSlot.HOME_HOT, "YOUR_AD_UNIT_ID_3")
        serveAndStart("YOUR_SDK_APP_KEY",
            """{"home_hot":{"sw":false},"home_category":{"sw":true,"ft_pos":3,"il_num":5}}""")
        val chain = AdModuleRegistry.getAdapter(AdPlacement.AD_GP)!!.loaderFor(app, AdSlot.HOME_CATEGORY)
        LocalServer.idleUntil { chain.getInterval(0) == 5 }
        assertEquals(3, chain.getFirst(0))
        assertFalse(AdModuleRegistry.isSwitchOn(app, AdSlot.HOME_HOT))
        assertTrue(AdModuleRegistry.isSwitchOn(app, AdSlot.HOME_CATEGORY))
    }

    @Test
    fun theServedFontsAreListedInTheEditorsFontTool() {
        val builtIn = FontManager.getBuiltinFonts().size
        serveAndStart("fontdatachannel-foreign",
            """{"font":[{"thumbUrl":"t.png","name":"Lobster","url":"http://127.0.0.1/font/Lobster.ttf"}]}""")
        LocalServer.idleUntil { FontPipeConfig.getFontPipeValue(app).isNotEmpty() }
        val editor = EditorScreen.edit(WidgetType.Work, WidgetStyle.Gobbler_1)
        val fonts = EditorScreen.shownTool(editor, ViewType.VIEW_TYPE_FONT, FontPickView::class.java).adapter.fonts
        assertEquals(builtIn + 1, fonts.size)
        assertEquals("Lobster", fonts.last().name)
    }
}
