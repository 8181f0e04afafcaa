/*
 * Shows every astronomy entry. It appends each page emitted on dataLive, shows the empty state,
 * recomputes ad positions when ads are on, and switches the adapter to infinite scroll once the
 * loaded count reaches the known total. selectedLive copies an item's enabled flag back into the
 * list and redraws that row. loadNextPage is guarded by isLoading. The flag is cleared only when
 * dataLive emits, whether the value is null or not.
 */
package app.astronomy2

import android.app.Activity
import android.app.Application
import com.ads.base.AdSlot
import ad.dayword.AdPositionController
import app.adconfig.AdUtils
import app.ads2.DispatchTask
import app.main.Analytics
import app.astronomy3.AstronomyLoadCallback
import logging.Logger

class AstronomyAllFragment : AstronomyBaseFragment() {
    /**
     * Set in loadNextPage and cleared by the dataLive observer, so a second request cannot start
     * while one is pending.
     */
    var isLoading: Boolean = false

    /**
     * Built on first use, which happens only after data arrives with ads enabled. The cast needs
     * the fragment to be attached to an activity at that point.
     */
    val adLoader: Lazy<AdPositionController> = lazy {
        val adPositionController = AdPositionController(
            activity as Activity, AdSlot.ASTRONOMY
        )
        adPositionController.listener = AdAnalyticsListener()
        adPositionController
    }

    override fun setupViews() {
        viewModel().dataLive.observe(this) { data ->
            loadingView?.hideDelayed()
            var reachedTotal = false
            // A null emission ends the loading state and leaves the list untouched.
            if (data == null) {
                this.isLoading = false
            } else {
                this.adapter().addItems(data)
                // The empty state appears only when the list is still empty after the new page is
                // added.
                if (adapter().items.size <= 0) showEmpty(true)

                if (AdUtils.isAdEnabled(
                        context,
                        AdSlot.ASTRONOMY
                    )
                ) adLoader.value.computeAdPositions(adapter().items.size)
                this.isLoading = false

                // Compares the loaded count with the known total, falling back to the stored one
                val viewModel = viewModel()
                val size = adapter().items.size
                val total = viewModel.totalSize
                // A total of 0 means unknown, so the stored "t_s" count is used instead. With
                // stored 30, size 20 is not done but size 30 is. If nothing is stored, any size
                // counts as done.
                if (total == 0) {
                    val preferences = AstronomyPreferences.factory.getInstance(viewModel.getApplication<Application>())
                    if (size >= (preferences?.getInt("t_s", 0) ?: 0)) reachedTotal = true
                } else if (size >= total) {
                    reachedTotal = true
                }
                // Nothing here sets infiniteScroll back to false.
                if (reachedTotal) adapter().infiniteScroll = true
            }
        }

        viewModel().selectedLive.observe(this) { selectedItem ->
            val index = this.adapter().items.indexOf(selectedItem)
            if (index >= 0) {
                val adapter = this.adapter()
                val list = adapter.items
                list[index].enabled = selectedItem.enabled
                adapter.notifyItemChanged(index)
            }
        }
    }

    override fun getTitle(): String {
        return "all_astronomy_page"
    }

    override fun onPageChanged(prevPosition: Int) {
        if (AdUtils.isAdEnabled(context, AdSlot.ASTRONOMY)) {
            // DispatchTask runs 100 ms later with the previous position, and only when ads are
            // enabled.
            recyclerView?.postDelayed(
                DispatchTask(this, prevPosition, 4), 100L
            )
        }
    }

    override fun onPositionChanged() {
        // Uses a fixed title instead of the base class's getTitle() lookup.
        Analytics.logEvent("scroll_astronomy_page", "all_astronomy_page")
    }

    override fun loadNextPage() {
        if (this.isLoading) return
        this.isLoading = true
        val viewModel = viewModel()
        Logger.e(viewModel.tag, "We load data from server.")
        // Loading resumes from the view model's current cursor, and AstronomyLoadCallback receives
        // the response.
        viewModel.repository().load(viewModel.params.cursor, AstronomyLoadCallback(viewModel))
    }

    /**
     * Shows the loading view when an ad callback starts and hides it, with a delay, when it
     * finishes.
     */
    class LoadingStateCallback(val fragment: AstronomyAllFragment) : AdPositionController.AdCallback {
        override fun onStart() {
            fragment.loadingView?.show()
        }

        override fun onFinish() {
            fragment.loadingView?.hideDelayed()
        }
    }

    companion object {
        val defaultIndex: Int = 0
    }
}
