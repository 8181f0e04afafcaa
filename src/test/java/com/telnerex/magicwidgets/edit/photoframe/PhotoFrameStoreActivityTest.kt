package com.telnerex.magicwidgets.edit.photoframe

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.WidgetState
import app.model2.WidgetType
import app.net.LocalServer
import app.templates.TemplateListState
import app.templates.TemplateRepository
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The photo frame store: a listed frame's use button hands its pack back to the editor and the
 * store closes; a frame whose pack can't be had leaves it open.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoFrameStoreActivityTest {

    /** The store, once its first load has settled, listing [frame] as the template repository delivers a page. */
    private fun storeListing(frame: WidgetState): PhotoFrameStoreActivity {
        LocalServer.server
        val store = Robolectric.buildActivity(PhotoFrameStoreActivity::class.java).setup().get()
        LocalServer.idleUntil { store.loadingView.visibility == View.GONE }
        val page = TemplateListState()
        page.templates = arrayListOf(frame)
        TemplateRepository.instance.liveDataByType[WidgetType.PhotoFrame]!!.value = page
        shadowOf(Looper.getMainLooper()).idle()
        return store
    }

    private fun frame(zip: String) = WidgetState().apply {
        widgetType = WidgetType.PhotoFrame
        photoPath = zip
    }

    private fun tapUse(store: PhotoFrameStoreActivity) {
        val list = store.findViewById<RecyclerView>(R.id.frame_list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.use_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aListedFrameWhosePackIsOnTheDeviceIsHandedBack() {
        val frames = PhotoFrameRepository.getInstance()
        LocalServer.idleUntil { frames.isLoaded }
        frames.packages.add(PhotoFramePackage().apply { name = "spring" })
        val store = storeListing(frame("https://frames.example/packs/spring.zip"))
        tapUse(store)

        assertEquals(View.GONE, store.loadingView.visibility)
        assertTrue(store.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(store).resultCode)
        assertEquals("spring", shadowOf(store).resultIntent.getStringExtra("extra_name"))
    }

    @Test
    fun aFrameWithoutItsPackKeepsTheStoreOpen() {
        val store = storeListing(frame("https://frames.example/packs/autumn.zip"))
        tapUse(store)
        assertEquals(View.GONE, store.loadingView.visibility)
        assertFalse(store.isFinishing)
    }
}
