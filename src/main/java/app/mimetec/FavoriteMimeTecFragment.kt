/*
 * Shows the list of favorited items and keeps it in step with favorite toggles. loadFromServer
 * starts a FavoredWordLoader on a background thread, and the loading flag makes further calls
 * return early until ItemsObserver receives a result. RemovedItemObserver takes an unfavorited
 * item out of the adapter in place. When an item becomes favorited, it only sets needRefresh. The
 * next onResume then reloads, and ItemsObserver replaces the whole list instead of appending to
 * it.
 */
package app.mimetec

import androidx.lifecycle.Observer
import com.telnerex.magicwidgets.base.ui.LoadingView
import app.loader.FavoredWordLoader
import app.loader.ServerLoadListener
import app.model.WidgetMimeTec
import executor.TaskExecutor
import java.util.Date

class FavoriteMimeTecFragment : MimeTecBaseFragment() {

    /**
     * Set when loadFromServer starts a load and cleared by ItemsObserver, so scroll-triggered
     * calls do not start overlapping loads.
     */
    private var loading = false
    /**
     * Set by RemovedItemObserver when an item is favorited. It makes onResume reload and makes
     * ItemsObserver replace the list rather than append to it.
     */
    private var needRefresh = false

    override fun observeData() {
        // Both observers use the fragment lifecycle, not the activity lifecycle.
        viewModel.favoredLiveData.observe(this, ItemsObserver())
        viewModel.wordLiveData.observe(this, RemovedItemObserver())
    }

    override fun loadFromServer() {
        if (loading) {
            return
        }
        loading = true
        TaskExecutor.processInSubThread(
            FavoredWordLoader(
                viewModel.repository, viewModel.lastUpdateTime, ServerLoadListener(viewModel)
            )
        )
    }

    override fun onResume() {
        super.onResume()
        if (!needRefresh) {
            return
        }
        // The reload is built with the current time as lastUpdateTime. This path neither checks
        // nor sets the loading flag.
        viewModel.lastUpdateTime = Date().time
        TaskExecutor.processInSubThread(
            FavoredWordLoader(
                viewModel.repository, viewModel.lastUpdateTime, ServerLoadListener(viewModel)
            )
        )
    }

    override fun getPageName(): String = "favorite_daily_word_page"

    internal inner class ItemsObserver : Observer<Any?> {
        override fun onChanged(t: Any?) {
            @Suppress("UNCHECKED_CAST")
            val widgetMimeTecList: List<WidgetMimeTec>? = t as List<WidgetMimeTec>?
            val loadingView: LoadingView? = this@FavoriteMimeTecFragment.loadingView
            loadingView?.hideDelayed()
            // This check sees the adapter before the new result is applied. The posted block below
            // decides the final empty state.
            if (adapter.items.size <= 0) {
                setEmptyVisible(true)
            }
            // A null result means the load ended without data. Both flags are cleared so later
            // loads can start.
            if (widgetMimeTecList == null) {
                loading = false
                needRefresh = false
            } else {
                // This is a refresh after a favorite was added, so the old contents are replaced
                // wholesale and the count listener gets the new size.
                if (needRefresh) {
                    val list = adapter.items
                    list.clear()
                    list.addAll(widgetMimeTecList)
                    adapter.notifyDataSetChanged()
                    adapter.countListener.onCountChanged(list.size)
                } else {
                    adapter.addItems(widgetMimeTecList)
                }
                needRefresh = false
                loading = false
                // The empty view is decided through TaskExecutor.post, after the adapter has been
                // updated above.
                TaskExecutor.post {
                    if (adapter.itemCount <= 0) {
                        setEmptyVisible(true)
                    } else {
                        setEmptyVisible(false)
                    }
                }
            }
        }
    }

    internal inner class RemovedItemObserver : Observer<Any?> {
        override fun onChanged(t: Any?) {
            val changedItem = t as WidgetMimeTec
            // A newly favorited item is not inserted here. It arrives with the reload that
            // onResume starts.
            if (changedItem.favorite) {
                needRefresh = true
                return
            }
            val list = adapter.items
            // This relies on WidgetMimeTec equality. If it is not found, indexOf gives -1 and
            // nothing changes.
            val index = list.indexOf(changedItem)
            if (index >= 0) {
                // In loop mode the whole list is rebound. Otherwise the removal is animated, and
                // list.size - index is passed as the change payload for the item now at that
                // index. For example, removing index 1 from 5 items passes 3.
                if (adapter.loop) {
                    list.removeAt(index)
                    adapter.notifyDataSetChanged()
                } else {
                    list.removeAt(index)
                    adapter.notifyItemRemoved(index)
                    adapter.notifyItemChanged(index, list.size - index)
                }
                adapter.countListener.onCountChanged(list.size)
            }
        }
    }
}
