/*
 * Puts feed ads into an existing RecyclerView. The constructor wraps the list's adapter in an
 * AdRecyclerAdapter, keeps the grid's own span lookup, registers an observer on the wrapper and
 * binds the list. bindContent picks the wrapped or the plain adapter by premium state, and
 * loadMissingAds queues every ad row without an ad and starts loading. BaseAdView's paused flag
 * blocks every load until resume clears it.
 */
package adview

import ads.feed.AdRecyclerAdapter
import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.base.AdDefaultPosition
import com.ads.base.AdListener
import com.ads.base.AdRegistry
import com.ads.base.AdSlot
import com.ads.base.AdViewType
import com.ads.base.BaseAdView

/**
 * The feed ads of one list: wraps the list's adapter in an AdRecyclerAdapter that interleaves ad
 * rows, and loads an ad for each ad row while the activity is not paused.
 */
class AdView(
    activity: Activity,
    val adSlot: AdSlot,
    recyclerView: RecyclerView,
    val originAdapter: RecyclerView.Adapter<*>,
    adLayoutType: AdViewType,
    adDefaultPosition: AdDefaultPosition
) : BaseAdView(activity, adSlot, recyclerView, originAdapter, adLayoutType, adDefaultPosition) {

    @Suppress("UNCHECKED_CAST")
    val adAdapter = AdRecyclerAdapter(
        activity,
        adSlot,
        originAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>,
        adLayoutType,
        adDefaultPosition
    )

    /**
     * The list's own span lookup, put back when the list is bound without ads.
     */
    private val originLookup: GridLayoutManager.SpanSizeLookup? =
        (recyclerView.layoutManager as? GridLayoutManager)?.spanSizeLookup

    /**
     * Ad rows take the whole width; content rows keep the span sizer gives them.
     */
    private val adLookup = object : GridLayoutManager.SpanSizeLookup() {
        // Ad rows fill the whole grid width. A content row is sized at the position
        // toOriginPosition gives it, not at its index in the ad-wrapped list.
        override fun getSpanSize(position: Int): Int {
            val controller = adAdapter.adController
            return if (controller.positionMapper.needShowAdPositionList.contains(position)) {
                sizer.getSpanCount()
            } else {
                sizer.getSpanSize(controller.toOriginPosition(position))
            }
        }
    }

    /**
     * Data changes of the wrapper can add ad rows, so a full change or an insertion queues loads
     * again; removals and moves don't.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            loadMissingAds()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            loadMissingAds()
        }
    }

    /**
     * Properties are set in declaration order before this block, so the adapter, both lookups and
     * the observer exist when bindContent runs. The observer is registered first so that later
     * changes also load ads.
     */
    init {
        adAdapter.registerAdapterDataObserver(dataObserver)
        bindContent()
    }

    fun attachAdListener(listener: AdListener?) {
        adAdapter.adController.adListener = listener
    }

    /**
     * Queues a load for every ad row that has no ad and is not queued yet, then starts loading.
     * Nothing loads while paused.
     */
    fun loadMissingAds() {
        // Nothing is queued while paused or when the list shows the plain adapter, as it does for
        // a premium user.
        if (paused || recyclerView?.adapter !== adAdapter) {
            return
        }
        val controller = adAdapter.adController
        for (position in controller.positionMapper.needShowAdPositionList) {
            // A row is queued only when it has no loaded ad and is not already queued, so repeated
            // calls from the observer add no duplicates.
            if (!controller.adInfoMap.containsKey(position) && !controller.needLoadAdList.contains(position)) {
                controller.needLoadAdList.add(position)
            }
        }
        controller.loadAds()
    }

    /**
     * Binds the list to the ad-wrapped adapter, or to its own adapter for a premium user (unless
     * ads are asked for), and sets the matching span lookup.
     */
    override fun bindContent() {
        val list = recyclerView ?: return
        val showAds = !(AdRegistry.initialized && !AdRegistry.adsEnabled)
        val adapter: RecyclerView.Adapter<*> = if (showAds) adAdapter else originAdapter
        // Setting the same adapter again would make RecyclerView recycle and rebind all its rows,
        // so it is skipped.
        if (list.adapter !== adapter) {
            list.adapter = adapter
        }
        (list.layoutManager as? GridLayoutManager)?.spanSizeLookup =
            if (showAds) adLookup else originLookup ?: GridLayoutManager.DefaultSpanSizeLookup()
        loadMissingAds()
    }

    /**
     * Lets the ads load again after a pause and loads the missing ones.
     */
    override fun resume() {
        // The flag is cleared first because loadMissingAds returns at once while paused.
        paused = false
        loadMissingAds()
    }
}
