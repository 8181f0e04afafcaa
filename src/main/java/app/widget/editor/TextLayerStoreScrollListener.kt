/*
 * Asks TextLayerStoreActivity for the next page while it has more, once scrolling brings the last
 * visible item within two of the end. An empty adapter asks for page 1.
 */
package app.widget.editor

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telnerex.magicwidgets.edit.image.TextLayerStoreActivity

class TextLayerStoreScrollListener(
    private val activity: TextLayerStoreActivity
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Throws if the RecyclerView uses another kind of layout manager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        val adapter = recyclerView.adapter
        if (adapter != null && activity.hasMore && lastVisible >= adapter.itemCount - 2) {
            val request =
                if (adapter.itemCount > 0) activity.currentPage + 1 else 1
            activity.requestPage(request)
        }
    }
}
