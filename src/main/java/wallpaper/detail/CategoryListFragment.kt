/*
 * Shows one category's wallpapers in a two-column grid and loads them one page at a time. onCreate
 * reads the category from the arguments, and onRootViewReady wires up the views, the adapter and a
 * scroll listener. onViewCreated then observes wallpapersLiveData through
 * WallpaperPageLoadedAction and asks for the first page. Each request sends the view model's page
 * and pageSize through WallpaperRequest, and WallpaperCallback posts the result, advances the page
 * and clears the loading flag.
 */
package wallpaper.detail

import app.wallpaper.ui.WallpaperAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.activity.BaseFragment
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.retrofit.response.wallpaper.Category
import config.AppConfig
import request.WallpaperRequest

class CategoryListFragment : BaseFragment() {

    /**
     * A new WallpaperViewModel is made for each fragment instance rather than taken from a
     * ViewModelProvider, so page and loading belong to this fragment alone.
     */
    val viewModel: WallpaperViewModel by lazy { WallpaperViewModel() }

    var recyclerView: RecyclerView? = null
    var emptyView: View? = null
    var loadingView: LoadingView? = null

    var adapter: WallpaperAdapter? = null

    var category: Category? = null

    override fun onRootViewReady(rootView: View) {
        recyclerView = rootView.findViewById(R.id.recycler_view)
        emptyView = rootView.findViewById(R.id.empty_view)
        loadingView = rootView.findViewById(R.id.mw_loading_view)

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                // Despite its name, this holds the last visible position, so the check asks
                // whether the bottom of the grid is near the end.
                val firstPosition = layoutManager.findLastVisibleItemPosition()
                // Request the next page when scrolling down within the last three items
                if (firstPosition >= layoutManager.itemCount - 3) {
                    // Only downward scrolls count. With 40 items the threshold is 37, so a last
                    // visible position of 37 or more loads the next page.
                    if (dy > 0) {
                        loadWallpapers()
                    }
                }
            }
        })

        adapter = WallpaperAdapter(context)
        adapter?.onItemClickListener = WallpaperItemClickListener(this@CategoryListFragment)
        recyclerView?.layoutManager = GridLayoutManager(context, 2)
        recyclerView?.adapter = adapter
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.mw_wp_list_fragment, container, false)
    }

    fun loadWallpapers() {
        // One page request at a time: WallpaperCallback clears loading when its answer comes.
        if (viewModel.loading) return
        loadingView?.show()
        // With no category no request is sent, and loading stays false.
        category?.let {
            viewModel.loading = true
            WallpaperRequest(
                viewModel.page,
                viewModel.pageSize,
                it.id,
                WallpaperCallback(viewModel),
                AppConfig.getCurrentAppLanguageLabel()
            ).execute()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument under "category" must be a Parcelable Category. If it is absent, category
        // stays null and loadWallpapers never requests anything.
        category = arguments?.getParcelable("category")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.wallpapersLiveData.observe(viewLifecycleOwner, Observer(WallpaperPageLoadedAction(this)))
        loadWallpapers()
    }

}
