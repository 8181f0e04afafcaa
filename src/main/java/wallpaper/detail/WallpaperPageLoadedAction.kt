/*
 * Callback for a page of wallpapers loaded for a category list. The first page replaces the
 * adapter's list, and later pages are appended with a range insert. The empty view is shown when
 * the adapter ends up with no wallpapers.
 */
package wallpaper.detail

import android.view.View
import com.telnerex.magicwidgets.retrofit.response.wallpaper.WallPaper
import kotlin.jvm.internal.Lambda

class WallpaperPageLoadedAction(val fragment: CategoryListFragment) : Lambda<Unit>(1), Function1<Any?, Unit> {
    /**
     * The result is a Pair of the page number and the list. A null result only triggers
     * hideDelayed.
     */
    override fun invoke(result: Any?) {
        val pageData = result as Pair<*, *>?
        val loadingView = fragment.loadingView
        loadingView?.hideDelayed()
        if (pageData != null) {
            val list = pageData.second
            if (list != null && !(list as Collection<*>).isEmpty()) {
                // Page numbers of 1 or lower count as a fresh load, e.g. page 1 replaces the list
                // while page 2 appends.
                val newPage = (pageData.first as Number).toInt() <= 1
                if (newPage) {
                    val adapter = fragment.adapter
                    if (adapter != null) {
                        val wallpapers = list as MutableList<WallPaper>
                        val current = adapter.wallpapers
                        if (current == null) {
                            adapter.wallpapers = wallpapers
                        } else if (current !== wallpapers) {
                            current.clear()
                            adapter.wallpapers = wallpapers
                        }
                        adapter.loadState = 24576
                        adapter.notifyDataSetChanged()
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    val adapter = fragment.adapter
                    if (adapter != null) {
                        val wallpapers = list as List<WallPaper>
                        val size = adapter.wallpapers.size
                        adapter.wallpapers.addAll(wallpapers)
                        // The insert starts at the old size, e.g. 20 existing plus 10 new notifies
                        // positions 20 to 29.
                        adapter.notifyItemRangeInserted(size, wallpapers.size)
                    }
                }
            }
            val adapter = fragment.adapter
            if (adapter != null) {
                val wallpapers = adapter.wallpapers
                // Also reached when the loaded list was empty, so an empty first result shows the
                // empty view.
                if (wallpapers == null || wallpapers.isEmpty()) {
                    fragment.loadingView?.hideDelayed()
                    fragment.emptyView?.visibility = View.VISIBLE
                }
            }
        }
    }
}
