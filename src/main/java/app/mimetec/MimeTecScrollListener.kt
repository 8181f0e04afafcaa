/*
 * Drives paging and page tracking from RecyclerView scrolling. Near the end of the list it asks
 * the fragment to load more, it logs an event whenever the adjusted first visible position
 * changes, and it snaps to that position once scrolling stops. The layout manager must be a
 * LinearLayoutManager, or the casts throw.
 */
package app.mimetec

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bundle.Strings

class MimeTecScrollListener(private val fragment: MimeTecBaseFragment) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val adapter = fragment.adapter
        val llm = recyclerView.layoutManager as LinearLayoutManager
        val position = adapter.getAdjustPosition(llm.findFirstVisibleItemPosition())
        // This fires within the last two items. For example, with 10 items it fires at position 8
        // or 9. Repeated calls are absorbed by the loading guard in loadFromServer.
        if (recyclerView.adapter != null && position >= recyclerView.adapter!!.itemCount - 2) {
            fragment.loadFromServer();
        }
        if (fragment.selectedIndex != position) {
            Strings.sendBundleEvent("scroll_daily_word_page", fragment.getPageName());
        }
        fragment.selectedIndex = position;
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val adapter = fragment.adapter
            val llm = recyclerView.layoutManager as LinearLayoutManager
            // When scrolling settles, the fragment is told to scroll to the adjusted first visible
            // item.
            fragment.scrollTo(adapter.getAdjustPosition(llm.findFirstVisibleItemPosition()))
        }
    }
}
