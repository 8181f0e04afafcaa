/*
 * Feeds template-list state into a screen picked by an integer kind. Only kind 3, whose target is
 * a HomeCategoryFragment, is handled, and any other kind throws on its first update.
 */
package app.observer

import androidx.lifecycle.Observer
import app.home.HomeCategoryFragment
import app.templates.TemplateListState

/**
 * Observes a list's template state, chosen by kind; target must be the type that kind casts it to.
 */
class ListStateObserver(private val target: Any, private val kind: Int) : Observer<TemplateListState?> {

    override fun onChanged(value: TemplateListState?) {
        when (kind) {
            3 -> {
                // A page of a home category arrived (or failed): the loading view goes, the feed
                // ads resume, and the first page replaces the list while later pages are appended.
                // Paging stops once the last page (index -2) is in.
                val fragment = target as HomeCategoryFragment
                fragment.loadingView?.hideDelayed()
                fragment.adController?.mediationAdapter?.paused = false
                // A null state stops here, after the loading view and ads have already been
                // handled, and leaves the list and the paging flag as they were.
                val state = value ?: return
                if (state.error == null) {
                    val adapter = fragment.getAdapter()
                    val pending = state.pendingTemplates
                    // Appending needs all three: no more pages, pending templates present and a
                    // non-empty list. Otherwise the list becomes state.templates, or empty if that
                    // is null.
                    if (!state.canLoadMore && !pending.isNullOrEmpty() && adapter.items.isNotEmpty()) {
                        val start = adapter.items.size
                        adapter.items.addAll(pending)
                        adapter.notifyItemRangeInserted(start, pending.size)
                    } else {
                        adapter.items.clear()
                        state.templates?.let { adapter.items.addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
                }
                // This is set even when the state carries an error.
                fragment.canLoadMore = state.pageIndex != -2
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
