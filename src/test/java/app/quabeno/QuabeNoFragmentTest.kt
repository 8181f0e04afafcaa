/*
 * Tests the local page of the media picker. open hosts a QuabeNoFragment for images (data_type 1)
 * in a bare FragmentActivity, optionally granting the photo permissions first, and drains the main
 * looper. Without permission, the no-permission view is shown. With it, rows placed in
 * MediaLoadersTest's FakeMediaStore and registered at MediaStore.AUTHORITY fill the grid and the
 * album filter. A tapped item goes through the selection manager and ends up selected.
 */
package app.quabeno

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.media.MediaItem
import app.media.MediaLoadersTest
import com.telnerex.magicwidgets.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The media picker's local page (staged: moves to src/test/java when the ring is in the build).
 */
@RunWith(RobolectricTestRunner::class)
class QuabeNoFragmentTest {

    private fun open(grant: Boolean): QuabeNoFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        if (grant) {
            // Both the newer image permissions and READ_EXTERNAL_STORAGE are granted, so the check
            // passes whichever set the fragment asks for on the emulated SDK.
            shadowOf(activity.application).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        }
        val fragment = QuabeNoFragment()
        fragment.arguments = Bundle().apply { putInt("data_type", 1) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /**
     * Only id, path, uri and bucket name are filled, with the path and content uri both made from
     * the id and bucket.
     */
    private fun item(id: Long, bucket: String) = MediaItem().apply {
        this.id = id
        path = "/sdcard/$bucket/$id.jpg"
        uri = Uri.parse("content://media/external/images/media/$id")
        bucketName = bucket
    }

    @Test
    fun withoutPhotoPermissionThePageAsksForIt() {
        val fragment = open(false)
        val view = fragment.requireView().findViewById<View>(R.id.no_permission_function_btn)
        assertNotNull(view)
        assertEquals(View.VISIBLE, fragment.noPermissionView!!.visibility)
    }

    @Test
    fun theDevicesPhotosFillTheGridAndTheAlbumFilterByName() {
        // two photos in DCIM/Camera, one in Pictures/Holiday (_id, _data, _size, title, date_added, mime_type, w, h)
        MediaLoadersTest.FakeMediaStore.rows.clear()
        // date_added is 4 - id, so the rows are dated 3, 2 and 1 and photo 1 is the newest.
        for ((id, path) in listOf(1L to "DCIM/Camera/a.jpg", 2L to "Pictures/Holiday/b.jpg", 3L to "DCIM/Camera/c.jpg")) {
            MediaLoadersTest.FakeMediaStore.rows.add(arrayOf(id, "/sdcard/$path", 10L, "t", 4 - id, "image/jpeg", 8, 6))
        }
        // The provider is registered after the rows are filled and before the fragment opens, so
        // its first query already sees all three.
        Robolectric.buildContentProvider(MediaLoadersTest.FakeMediaStore::class.java).create(MediaStore.AUTHORITY)
        val fragment = open(true)
        // The load can finish off the main thread, so the loop idles and sleeps up to 200 times,
        // about two seconds, until directories is filled.
        for (i in 0 until 200) {
            if (fragment.directories.isNotEmpty()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(3, fragment.recyclerView!!.adapter!!.itemCount)
        // "All" leads, then the albums by their number of photos.
        assertEquals(listOf(3, 2, 1), fragment.directories.map { it!!.count })
        assertEquals(listOf("Camera", "Holiday"), fragment.directories.drop(1).map { it!!.bucketName })
        assertEquals(fragment.getString(R.string.mw_photo_all), fragment.filterText!!.text.toString())
        // choosing Holiday in the filter's list shows its one photo under its name
        fragment.filterLayout!!.performClick()
        // Item 2 of the filter list is Holiday, after All and Camera, in the same order as
        // directories.
        assertTrue(fragment.toolbar!!.performItemClick(2))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2L), fragment.displayItems.map { it!!.id })
        assertEquals(1, fragment.recyclerView!!.adapter!!.itemCount)
        assertEquals("Holiday", fragment.filterText!!.text.toString())
    }

    @Test
    fun aTappedPhotoIsOfferedToThePickerAndSelected() {
        val fragment = open(true)
        val offered = ArrayList<MediaItem>()
        // The callback records each offered item and answers true; the check on selectedItems
        // shows that answer lets the adapter select it.
        fragment.selectionManager = app.mediapicker.FilterCallback { _, item, _, _, _ ->
            offered += item
            true
        }
        val photos = arrayListOf(item(1, "A"), item(2, "B"))
        // showItems fills displayItems directly without the media store, so index 1 is the B
        // photo.
        fragment.showItems(photos)
        fragment.adapter!!.onItemClicked(fragment.displayItems[1])
        assertEquals(listOf(photos[1]), offered)
        assertTrue(fragment.adapter!!.selectedItems.contains(photos[1]))
    }
}
