package com.telnerex.magicwidgets.edit.photoframe

import android.app.Activity
import android.view.View
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The photo frame store: a downloaded frame pack goes back to the editor and the store closes; a
 * failed download leaves it open.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoFrameStoreActivityTest {

    @Test
    fun aDownloadedPackIsHandedBack() {
        val store = Robolectric.buildActivity(PhotoFrameStoreActivity::class.java).setup().get()
        val pack = PhotoFramePackage()
        pack.name = "spring"
        pack.photoFramePackageIncentive = true
        store.downloadListener.onDownloadSuccess(pack)

        assertEquals(View.GONE, store.loadingView.visibility)
        assertTrue(store.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(store).resultCode)
        assertEquals("spring", shadowOf(store).resultIntent.getStringExtra("extra_name"))
        assertTrue(shadowOf(store).resultIntent.getBooleanExtra("extra_incentive", false))
    }

    @Test
    fun aFailedDownloadKeepsTheStoreOpen() {
        val store = Robolectric.buildActivity(PhotoFrameStoreActivity::class.java).setup().get()
        store.downloadListener.onDownloadFailed()
        assertEquals(View.GONE, store.loadingView.visibility)
        assertFalse(store.isFinishing)
    }
}
