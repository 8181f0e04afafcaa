package com.telnerex.magicwidgets.edit.image

import android.app.Activity
import app.model.WidgetTextLayer
import app.net.LocalServer
import app.widget.render.TextLayerStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The text layer store: a picked template not yet on the device is fetched from the server, then handed back. */
@RunWith(RobolectricTestRunner::class)
class TextLayerStoreActivityTest {

    @Test
    fun aPickedTemplateIsDownloadedAndHandedBack() {
        val server = LocalServer.server.url().trimEnd('/')
        val store = Robolectric.buildActivity(TextLayerStoreActivity::class.java).setup().get()
        // the first page was asked of the server
        LocalServer.idleUntil { !TextLayerStore.downloading }

        val layer = WidgetTextLayer()
        layer.createdTime = 1
        layer.fontName = "$server/files/textlayer/hello.zip"
        store.adapter.listener!!.onTemplateClick(layer)
        LocalServer.idleUntil { store.isFinishing }

        assertNotNull(layer.textLayer)
        assertEquals(Activity.RESULT_OK, shadowOf(store).resultCode)
        assertEquals(1L, shadowOf(store).resultIntent.getLongExtra("extra_layer_id", 0))
    }
}
