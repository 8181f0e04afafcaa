/*
 * Favorites page of the astronomy screen. It pages items in through the view model's loader and
 * keeps the adapter in step with two observed values. The loading flag stops a second load from
 * starting until filteredList emits. refreshPending is set when selectedItem emits an enabled
 * item. It makes the next resume reload from the current time, and it makes the next non-null list
 * replace the adapter's items instead of appending to them.
 */
package app.astronomy2

import androidx.appcompat.widget.m1_2
import androidx.lifecycle.Observer
import app.astronomy3.PageRefreshCallback
import app.bundle.Strings
import app.model.WidgetAstronomy
import executor.TaskExecutor
import java.util.Date

/**
 * Astronomy page listing the favorites.
 */
class AstronomyFavoriteFragment : AstronomyBaseFragment() {

    /**
     * Set by an enabled selectedItem emission and cleared by every filteredList emission, whether
     * that emission is null or not.
     */
    private var refreshPending = false

    /**
     * Only a filteredList emission clears this flag. If the loader never delivers, every later
     * loadNextPage call returns at once.
     */
    private var loading = false

    /**
     * Two wrappers compare equal and hash alike when they hold the same function instance,
     * whatever observer type they wrap.
     */
    private class ObserverWrapper<T>(private val function: (T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            function(value)
        }

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is ObserverWrapper<*> && this.function == other.function
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }

    override fun getTitle(): String {
        return "favorite_astronomy_page"
    }

    override fun loadNextPage() {
        if (loading) {
            return
        }

        loading = true
        // The view model's createdTime is passed unchanged, so paging keeps the time base set by
        // the last resume.
        viewModel.let {
            it.loader.load(it.createdTime, PageRefreshCallback(it))
        }
    }

    override fun onPositionChanged() {
        Strings.sendBundleEvent("scroll_astronomy_page", "favorite_astronomy_page")
    }

    override fun onResume() {
        super.onResume()

        // Reload from the current time when a refresh is pending
        if (refreshPending) {
            viewModel.let {
                // Resetting createdTime to now makes later loadNextPage calls page from this same
                // time base.
                it.createdTime = Date().time
                it.loader.load(it.createdTime, PageRefreshCallback(it))
            }
        }
    }

    override fun setupViews() {
        viewModel.let {
            it.filteredList.observe(this, ObserverWrapper<List<WidgetAstronomy>?> {
                loadingView?.hideDelayed()

                // The empty state is decided from the adapter's items as they were before this
                // emission is applied.
                if (adapter.items.size <= 0) {
                    showEmpty(true)
                }

                if (it == null) {
                    loading = false
                    refreshPending = false
                } else {
                    // A pending refresh replaces the whole list, for example 12 old items becoming
                    // the 5 new ones. Without a pending refresh the new items are appended.
                    if (refreshPending) {
                        adapter.items.let { items ->
                            items.clear()
                            items.addAll(it)
                            adapter.notifyDataSetChanged()
                            adapter.sizeListener.onSizeChanged(items.size)
                        }
                    } else {
                        adapter.addItems(it)
                    }

                    refreshPending = false
                    loading = false
                    TaskExecutor.post(m1_2(this, 20))
                }
            })


            it.selectedItem.observe(this, ObserverWrapper<WidgetAstronomy> {
                if (!it.enabled) {
                    adapter.items.let{items ->
                        val pos = items.indexOf(it)
                        if (pos >= 0) {
                            items.removeAt(pos)

                            // In infinite-scroll mode the whole list is redrawn. Otherwise only
                            // the removed position and the items after it are notified.
                            if (adapter.infiniteScroll) {
                                adapter.notifyDataSetChanged()
                            } else {
                                adapter.notifyItemRemoved(pos)
                                adapter.notifyItemChanged(pos, items.size - pos)
                            }

                            adapter.sizeListener.onSizeChanged(items.size)
                        }
                    }

                    return@ObserverWrapper
                }

                // An enabled item is not inserted here. It only marks the list for a full reload
                // on the next resume.
                refreshPending = true
            })
        }
    }

    companion object {
        const val INITIAL_PAGE = 0
    }
}
