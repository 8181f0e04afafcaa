/*
 * Checks the wallpaper preview. The open helper wraps a WallPaper whose image is served by
 * LocalServer, and passes it as the "wallpaper" extra. For a free wallpaper, each button sets a
 * bitmap for one WallpaperManager target, and waitForToast waits for that button's success message
 * before the bitmap is checked. For a VIP wallpaper, "use" starts SubscribeActivity instead, and a
 * screen opened with no wallpaper closes at once.
 */
package com.telnerex.magicwidgets.main.wallpaper

import android.app.WallpaperManager
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.net.LocalServer
import com.obrora.pay_gp.ui.SubscribeActivity
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The wallpaper preview: "use" sets the picture as the home-screen wallpaper and "set" as the lock
 * screen's; a VIP wallpaper sends a user who is not premium to the VIP page first.
 */
@RunWith(RobolectricTestRunner::class)
class WallPaperDetailActivityTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * The id and the image path are fixed, so the activity loads the same small picture from the
     * local server on every run.
     */
    private fun open(vip: Boolean): WallPaperDetailActivity {
        val wallpaper = WallPaper().apply {
            id = 31
            imageUrl = LocalServer.server.url() + "files/img/1.png"
            isVip = vip
        }
        val intent = Intent(context, WallPaperDetailActivity::class.java).putExtra("wallpaper", wallpaper)
        return Robolectric.buildActivity(WallPaperDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Setting the wallpaper finishes later, so the main looper is idled until the latest toast
     * shows the expected success text.
     */
    private fun waitForToast(text: String) = LocalServer.idleUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun aFreeWallpaperIsSetOnTheHomeAndTheLockScreen() {
        // SET_WALLPAPER is granted first, so WallpaperManager accepts the bitmap.
        shadowOf(context).grantPermissions("android.permission.SET_WALLPAPER")
        val activity = open(vip = false)

        activity.findViewById<View>(R.id.use_btn).performClick()
        waitForToast(activity.getString(R.string.mw_str_set_wallpaper_suc))
        val wallpapers = shadowOf(WallpaperManager.getInstance(activity))
        // FLAG_SYSTEM is the home-screen wallpaper; a non-null bitmap means "use" reached
        // WallpaperManager.
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))

        activity.findViewById<View>(R.id.set_btn).performClick()
        waitForToast(activity.getString(R.string.mw_str_set_lock_wallpaper_suc))
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK))
        // Once both settings are done, the loading view is hidden again.
        assertEquals(View.GONE, activity.loadingView!!.visibility)
    }

    @Test
    fun aVipWallpaperOpensTheVipPage() {
        // Nothing marks the user as premium here, so the VIP check sends them to the subscribe
        // page.
        val activity = open(vip = true)
        activity.findViewById<View>(R.id.use_btn).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SubscribeActivity::class.java.name, opened.component!!.className)
        // The page is told where it was opened from through the "source" extra.
        assertEquals("wp_dta", opened.getStringExtra("source"))
    }

    @Test
    fun withoutAWallpaperTheScreenCloses() {
        // Without a "wallpaper" extra, the activity finishes during setup.
        val activity = Robolectric.buildActivity(WallPaperDetailActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
    }
}
