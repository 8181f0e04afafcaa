package app.icons

/**
 * Requests the next theme page only on downward scrolls and only when no request is in flight.
 */
class ThemeScrollListener(private val fragment: IconThemeFragment)
    : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
        val manager = rv.getLayoutManager() as androidx.recyclerview.widget.GridLayoutManager;
        val visiblePosition: Int = manager.findLastVisibleItemPosition()
        manager.findFirstVisibleItemPosition()
        val totalItemCount: Int = manager.itemCount

        // load the next page once the list is within three items of its end
        if (!fragment.loading
            && visiblePosition >= totalItemCount - 3
            && dy > 0) {
            fragment.loadThemes()
        }
    }
}
