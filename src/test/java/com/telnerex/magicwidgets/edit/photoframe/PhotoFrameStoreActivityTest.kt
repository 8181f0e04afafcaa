/*
 * Drives the photo frame store with Robolectric against the local server. The first test lets the
 * store load its real list and checks the VIP badges. It then taps use on one frame and waits for
 * the store to close with the frame's name as its result and its pack saved in
 * PhotoFrameRepository. storeListing() swaps the listed page for a single hand-made frame, so that
 * a frame whose pack cannot be fetched can be tapped. tapUse() idles the main looper after each
 * click so the click's posted work runs.
 */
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
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The photo frame store: it lists the server's frames, and a listed frame's use button downloads
 * its pack and hands it back to the editor, and the store closes; a frame whose pack can't be had
 * leaves it open.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoFrameStoreActivityTest {

    /** The store, once its first load has settled, listing [frame] as the template repository delivers a page. */
    private fun storeListing(frame: WidgetState): PhotoFrameStoreActivity {
        // Reading LocalServer.server starts the local server before the activity sends its first
        // request.
        LocalServer.server
        val store = Robolectric.buildActivity(PhotoFrameStoreActivity::class.java).setup().get()
        // Waits out the first load so that it cannot later overwrite the page pushed in below.
        LocalServer.idleUntil { store.loadingView.visibility == View.GONE }
        val page = TemplateListState()
        page.templates = arrayListOf(frame)
        // Setting the PhotoFrame live data directly replaces what the server delivered, so the
        // list shows only the given frame, at position 0.
        TemplateRepository.instance.liveDataByType[WidgetType.PhotoFrame]!!.value = page
        shadowOf(Looper.getMainLooper()).idle()
        return store
    }

    /**
     * photoPath is the field the store identifies a frame by: the first test matches "frame1" on
     * it, and the result's "extra_name" carries it.
     */
    private fun frame(zip: String) = WidgetState().apply {
        widgetType = WidgetType.PhotoFrame
        photoPath = zip
    }

    private fun tapUse(store: PhotoFrameStoreActivity, position: Int = 0) {
        val list = store.findViewById<RecyclerView>(R.id.frame_list)
        // The !! fails if the row at that position has not been bound yet.
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.use_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theServersFramesAreListedAndTheUsedOnesPackIsDownloadedAndHandedBack() {
        LocalServer.server
        val store = Robolectric.buildActivity(PhotoFrameStoreActivity::class.java).setup().get()
        // Polls the local server's work until both of the server's frames are in the adapter.
        LocalServer.idleUntil { store.adapter.items.size == 2 }
        // Gives the list 100 ms of main-looper time to bind its rows before the badges are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val list = store.findViewById<RecyclerView>(R.id.frame_list)
        // indexOfFirst gives -1 for an unknown name, which makes the view-holder lookup return
        // null and the !! throw.
        val at = { name: String -> store.adapter.items.indexOfFirst { it.getPhotoPath() == name } }
        val badge = { name: String -> list.findViewHolderForAdapterPosition(at(name))!!.itemView.findViewById<View>(R.id.iv_vip).visibility }
        // frame2 is kept as a VIP frame: its badge shows to an unpaid user.
        assertEquals(View.INVISIBLE, badge("frame1"))
        assertEquals(View.VISIBLE, badge("frame2"))

        tapUse(store, at("frame1"))
        // The pack download finishes off the main looper, so the test polls until the store
        // finishes.
        LocalServer.idleUntil { store.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(store).resultCode)
        assertEquals("frame1", shadowOf(store).resultIntent.getStringExtra("extra_name"))
        // The downloaded pack is registered in the repository under the frame's name and passes
        // its validity check.
        assertTrue(PhotoFrameRepository.getInstance().findPackage("frame1")!!.isValid)
    }

    @Test
    fun aFrameWithoutItsPackKeepsTheStoreOpen() {
        val store = storeListing(frame("https://frames.example/packs/autumn.zip"))
        tapUse(store)
        // After the failed fetch the loading view is hidden again and the store stays open for
        // another choice.
        assertEquals(View.GONE, store.loadingView.visibility)
        assertFalse(store.isFinishing)
    }
}
