package com.telnerex.magicwidgets.edit.image

import android.app.Activity
import app.net.LocalServer
import app.widget.render.TextLayerStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The text layer store lists the server's templates; a picked one not yet on the device is fetched with its texts, then handed back. */
@RunWith(RobolectricTestRunner::class)
class TextLayerStoreActivityTest {

    @Test
    fun listsTheServersTemplatesAndHandsBackAPickedOne() {
        val server = LocalServer.server.url().trimEnd('/')
        val store = Robolectric.buildActivity(TextLayerStoreActivity::class.java).setup().get()
        // the first page was asked of the server
        LocalServer.idleUntil { !TextLayerStore.downloading }

        // the server's one template is listed: its zip, its preview, no VIP mark
        assertEquals(1, store.adapter.itemCount)
        val layer = store.adapter.templates[0]!!
        assertEquals(1L, layer.createdTime)
        assertEquals("$server/files/textlayer/hello.zip", layer.fontName)
        assertEquals("$server/files/img/2.png", layer.text)
        assertFalse(layer.visible)
        assertFalse(store.hasMore)
        store.adapter.listener!!.onTemplateClick(layer)
        LocalServer.idleUntil { store.isFinishing }

        // the package's text, which a tap on the layer opens
        assertEquals("Hello", layer.textLayer!!.small!!.textInfoList!!.single().text)
        assertEquals(Activity.RESULT_OK, shadowOf(store).resultCode)
        assertEquals(1L, shadowOf(store).resultIntent.getLongExtra("extra_layer_id", 0))
    }
}
