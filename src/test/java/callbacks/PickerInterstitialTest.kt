/*
 * Opens the media picker with a past day stored for the image interstitial slot and checks that
 * the ad path ran by finding today's date under that slot's key. The ad platform rule supplies the
 * ad layer, and the slot's unit and the SDK are set up before the picker starts, as the splash
 * would have done.
 */
package callbacks

import ads.adapter.AdPlatformRule
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.base.MagicWidgetPrefs
import com.ads.base.AdSlot
import com.telnerex.magicwidgets.base.picker.activity.MediaPickerActivity
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The image picker's interstitial (AdSlot.IMAGE_INTERSTITIAL): shown through the stand-in at most once a day. */
@RunWith(RobolectricTestRunner::class)
class PickerInterstitialTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @get:Rule
    val ads = AdPlatformRule()

    @Test
    fun theInterstitialIsShownAndTodayIsKeptForTheSlot() {
        // What the splash sets up (SplashActivity.initAppAndNavigate): the platform, the slot's unit, the SDK.
        ads.unit(AdSlot.IMAGE_INTERSTITIAL, "YOUR_AD_UNIT_ID_1")
        ads.initSdk(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        val prefs = MagicWidgetPrefs.getInstance(context)
        // A day other than today means no showing is recorded for today, so the once-a-day limit
        // lets one through.
        prefs.putString("k_s_ad_d_d_image_interstitial", "2000-01-01")

        val intent = Intent(context, MediaPickerActivity::class.java).putExtra("data_type", 4).putExtra("function", 1)
        Robolectric.buildActivity(MediaPickerActivity::class.java, intent).setup()
        // Lets the main-thread work queued during the picker's start run before the stored day is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        // The expected value uses the same yyyy-MM-dd pattern in the default time zone, so it only
        // matches if the slot's day was rewritten during this run.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), prefs.getString("k_s_ad_d_d_image_interstitial", ""))
    }
}
