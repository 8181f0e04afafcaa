/*
 * Checks PanelInfo's random selection and its Parcelable round trip. randomInfos must return the
 * requested count and draw only from the free types. Both the type and the text passed to the
 * three-argument constructor must survive writing to and reading back from a Parcel.
 */
package com.telnerex.magicwidgets.module.panel

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The panel widget's items: a random set never holds a VIP item (battery, storage) or the emoji,
 * and an item survives a parcel with its text.
 */
@RunWith(RobolectricTestRunner::class)
class PanelInfoTest {

    @Test
    fun randomPanelsAreFreeItems() {
        // The choice is random, so the test repeats it 50 times to make it likely that a VIP or
        // excluded type would turn up.
        repeat(50) {
            val infos = PanelInfo.randomInfos(4)
            assertEquals(4, infos.size)
            infos.forEach {
                assertFalse(it.isVipInfo)
                // Only types 1, 2, 5, 6, 7 and 8 may be drawn.
                assertTrue(it.type in listOf(1, 2, 5, 6, 7, 8))
                // Each drawn item must resolve to a real title and preview resource.
                assertTrue(it.titleRes != 0 && it.previewRes != 0)
            }
        }
        // the VIP items are battery and storage
        assertTrue(PanelInfo(PanelInfo.TYPE_POWER).isVipInfo && PanelInfo(PanelInfo.TYPE_MEMORY).isVipInfo)
        // A type outside the known ones, such as 42, has no report title.
        assertEquals("", PanelInfo(42).getReportTitle())
    }

    @Test
    fun emojiPanelKeepsItsTextThroughAParcel() {
        val parcel = Parcel.obtain()
        PanelInfo(PanelInfo.TYPE_PHONE_EMOJI, true, "(^_^)").writeToParcel(parcel, 0)
        // Reading starts from the parcel's current position, so the position is reset to 0 after
        // writing.
        parcel.setDataPosition(0)
        val copy = PanelInfo.createFromParcel(parcel)
        parcel.recycle()
        // Compared by equality with a freshly built item, so the copy must match in type, flag and
        // text.
        assertEquals(PanelInfo(PanelInfo.TYPE_PHONE_EMOJI, true, "(^_^)"), copy)
        assertEquals("emoji", copy.getReportTitle())
    }
}
