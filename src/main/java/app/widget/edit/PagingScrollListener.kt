/*
 * Connects a BaseListFragment's list scrolling to its paging hooks. When scrolling settles, it
 * reports the real first visible item. On every scroll step, it may request the next page and
 * signals position changes.
 */
package app.widget.edit

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PagingScrollListener(val fragment: BaseListFragment<Any>) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val adapter = fragment.getAdapter()
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            fragment.onPageChanged(adapter.toRealPosition(firstVisibleItemPosition))
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val adapter = fragment.getAdapter()
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = adapter.toRealPosition(layoutManager.findFirstVisibleItemPosition())

        // Request the next page when close to the end of the list
        recyclerView.adapter?.run {
            // Example: with 10 items, reaching real position 8 (10 - 2) requests the next page.
            // The request can repeat on later scroll steps until the list grows.
            if (firstVisibleItemPosition >= itemCount - 2) {
                fragment.loadNextPage()
            }
        }
        // The fragment is notified only when the real position differs from the last one stored.
        if (fragment.lastPosition != firstVisibleItemPosition) {
            fragment.onPositionChanged()
        }
        fragment.lastPosition = firstVisibleItemPosition
    }
}
