package ads.feed

import ads.adapter.AdPrefsManager
import ads.adapter.AdSdkPrefsManager
import ads.applovin.MultiCallback
import adview.AdView
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.base.AdDefaultPosition
import com.ads.base.AdListener
import com.ads.base.AdRegistry
import com.ads.base.AdSlot
import com.ads.base.AdSlotConfig
import com.ads.base.AdViewType
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Native ads in a list (the feed the ad module builds for a screen's RecyclerView), on the
 * AppLovin stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class FeedAdsTest {

    private lateinit var activity: FragmentActivity
    private val events = ArrayList<String>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AdRegistry.slotConfigs.clear()
        AdRegistry.slotConfigs[AdSlot.HOME_CATEGORY] = AdSlotConfig("unit-native")
        AdRegistry.initialized = false
        AdRegistry.adsEnabled = false
        val config = AppLovinSdkInitializationConfiguration.builder("key", activity).build()
        AppLovinSdk.getInstance(activity).initialize(config, MultiCallback(null))
        idle()
    }

    @After
    fun tearDown() {
        AdRegistry.initialized = false
        AdPrefsManager.instance = null
        AdSdkPrefsManager.instance = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A list of count plain rows with the feed of HOME_CATEGORY: first ad at row 8, then every 8 items. */
    private fun feed(count: Int): RecyclerView {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        activity.setContentView(list)
        val origin = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = "item $position"
            }

            override fun getItemCount() = count
        }
        val feed = AdView(activity, AdSlot.HOME_CATEGORY, list, origin, AdViewType.TYPE_SMALL_2_5x1, AdDefaultPosition(9, 8))
        feed.attachAdListener(object : AdListener {
            override fun onAdLoaded(position: Int) {
                events += "loaded:$position"
            }
        })
        origin.notifyDataSetChanged()
        idle()
        return list
    }

    @Test
    fun nativeAdsFillTheirRowsBetweenTheItems() {
        val list = feed(20)
        val adapter = list.adapter as AdRecyclerAdapter
        assertEquals(22, adapter.itemCount)
        assertEquals(listOf(8, 17), adapter.adController.positionMapper.needShowAdPositionList)
        assertEquals(setOf(8, 17), adapter.adController.adInfoMap.keys)
        assertEquals(listOf("loaded:8", "loaded:17"), events)
        // The rows around an ad still show the list's own items.
        assertEquals(9, adapter.adController.toOriginPosition(10))
    }

    @Test
    fun premiumUsersListHasNoAdRows() {
        AdRegistry.initialized = true
        val list = feed(20)
        assertFalse(list.adapter is AdRecyclerAdapter)
        assertEquals(20, list.adapter!!.itemCount)
        assertEquals(emptyList<String>(), events)
    }
}
