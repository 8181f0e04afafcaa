package app.melnetix

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** Requests the next page once the list is scrolled down to its last items. */
class LoadMoreScrollListener(val fragment: NorsaBexFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val isGrid = recyclerView.layoutManager is GridLayoutManager
        if (isGrid) {
            val layoutManager = recyclerView.layoutManager as GridLayoutManager
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            var itemCount = layoutManager.itemCount
            if (fragment.hasMore && !fragment.loading) {
                // The load starts once lastVisible reaches itemCount minus 2. For example, with 20
                // items it starts at 18, and only while scrolling down with no load already
                // running.
                itemCount -= 2
                if (lastVisible >= itemCount && dy > 0) {
                    fragment.loadPage()
                }
            }
        } else if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
            val spanCount = layoutManager.spanCount
            // Holds one position per span: its last completely visible item, taken from the span's
            // end in the layout's direction.
            val positions = layoutManager.findLastCompletelyVisibleItemPositions(null)
            val itemCount = layoutManager.itemCount
            for (index in 0..<spanCount) {
                val position = positions[index]
                if (fragment.hasMore) {
                    // The staggered threshold is itemCount minus 1. The break means that even if
                    // several spans qualify, loadPage runs at most once per scroll event.
                    if (!fragment.loading && position >= itemCount - 1 && dy > 0) {
                        fragment.loadPage()
                        break
                    }
                }
            }
        }
    }
}
