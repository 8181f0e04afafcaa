/*
 * Robolectric tests of AdView, which lays native ad rows between the items of a RecyclerView
 * adapter. Each test builds an AdView for HOME_CATEGORY with AdDefaultPosition(3, 4) and records
 * the positions its listener reports as loaded or rendered. It then notifies the original adapter
 * and checks the adapter the list ends up with. The list is measured and laid out by hand, so rows
 * are bound and their holders can be looked up by position. The cases are ads shown in their rows,
 * a user who gets no ads, and items appended together with their ad rows.
 */
package adview

import ads.adapter.AdSdkRule
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.base.AdDefaultPosition
import com.ads.base.AdListener
import com.ads.base.AdRegistry
import com.ads.base.AdSlot
import com.ads.base.AdViewType
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.telnerex.magicwidgets.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdViewTest {

    /**
     * A minimal adapter with one TextView per item showing its string. items is a var so a test
     * can swap the list before notifying.
     */
    private class TextAdapter(var items: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = items[position]
        }

        override fun getItemCount(): Int = items.size
    }

    @get:Rule
    val sdk = AdSdkRule(AdSlot.HOME_CATEGORY to "unit-native")
    private val activity get() = sdk.activity
    /**
     * Lazy, so the RecyclerView is only made once the rule's activity exists.
     */
    private val list by lazy { RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) } }
    private val loaded = ArrayList<Int>()
    private val rendered = ArrayList<Int>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Gives the list a fixed exact size of 1080 by 20000, so the rows read below are bound and
     * have holders.
     */
    private fun layOut() {
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 20000)
    }

    private fun adView(origin: TextAdapter): AdView {
        // Built over the list and its original adapter. The tests then notify the original adapter
        // and read whatever list.adapter has become.
        val adView = AdView(activity, AdSlot.HOME_CATEGORY, list, origin, AdViewType.TYPE_LIST, AdDefaultPosition(3, 4))
        adView.attachAdListener(object : AdListener {
            override fun onAdLoaded(position: Int) {
                loaded += position
            }

            override fun onAdRendered(position: Int) {
                rendered += position
            }
        })
        return adView
    }

    @Test
    fun nativeAdsAreLoadedAndShownInTheirRows() {
        val origin = TextAdapter((1..10).map { "item $it" })
        adView(origin)
        origin.notifyDataSetChanged()
        idle()
        layOut()
        idle()

        // The ads load before the list shows, one for each ad row: the first at row 2 (the third
        // row), then one every four items, so 10 items take 12 rows.
        assertEquals(12, list.adapter!!.itemCount)
        // Row 2 is the first ad. Items 3 to 6 fill rows 3 to 6, and row 7 is the second ad. Items
        // 7 to 10 take rows 8 to 11, which makes 12 rows.
        assertEquals(listOf(2, 7), loaded)
        // Both rows got the one cached native ad, so its view ends up in the row bound last.
        assertEquals(listOf(2, 7), rendered)
        val adRow = list.findViewHolderForAdapterPosition(7)!!.itemView
        val container = adRow.findViewById<ViewGroup>(R.id.ad_container)
        assertTrue(container.getChildAt(0) is MaxNativeAdView)
        // Once the native view is in the container, the row's placeholder is hidden.
        assertEquals(View.GONE, adRow.findViewById<View>(R.id.ad_placeholder).visibility)
        // Row 3 shows item 3, index 2, because one ad row comes before it.
        assertEquals("item 3", (list.findViewHolderForAdapterPosition(3)!!.itemView as TextView).text)
    }

    @Test
    fun premiumUserSeesTheListWithoutAds() {
        AdRegistry.initialized = true
        val origin = TextAdapter((1..10).map { "item $it" })
        adView(origin)
        origin.notifyDataSetChanged()
        idle()

        // The identity check shows the list kept the original adapter, so no ad rows were added
        // and no ad was loaded.
        assertTrue(list.adapter === origin)
        assertEquals(10, list.adapter!!.itemCount)
        assertTrue(loaded.isEmpty())
    }

    @Test
    fun itemsAddedAtTheEndAreInsertedWithTheirAdRows() {
        val origin = TextAdapter((1..10).map { "item $it" })
        adView(origin)
        origin.notifyDataSetChanged()
        var inserted = 0
        // Registered on the wrapping adapter after the first notify, so it counts only the insert
        // that follows.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted += itemCount
            }
        })
        // The new items are set before the notice, so the original adapter already reports 20 when
        // the wrapper hears of the insert.
        origin.items = (1..20).map { "item $it" }
        origin.notifyItemRangeInserted(10, 10)
        // 10 items more take 12 rows more: the ads at rows 12 and 17 come with them.
        assertEquals(listOf(24, 12), listOf(list.adapter!!.itemCount, inserted))
    }
}
