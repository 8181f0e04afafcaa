/*
 * Shows wallpaper categories as tabs over a ViewPager of category pages. onRootViewReady joins the
 * pager adapter to the tab layout. onViewCreated observes categoriesLiveData with
 * CategoryListHandler, shows loading and sends a CategoryRequest. CategoryCallback posts the
 * answer, and the handler fills the adapter and the tabs. setLoadingVisible and setEmptyVisible
 * let the handler toggle the two status views, and onHiddenChanged repeats the request when the
 * fragment is shown again with no tabs.
 */
package wallpaper.detail

import app.wallpaper.ui.WallpaperPagerAdapter
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import base.activity.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import config.AppConfig
import request.CategoryRequest

class WallpaperFragment : BaseFragment() {

    /**
     * Built directly for each fragment instance, so the category list lives and dies with this
     * fragment.
     */
    val viewModel by lazy { WallpaperViewModel() }

    var loadingView: LoadingView? = null
    var emptyView: View? = null
    var viewPager: ViewPager? = null
    var tabLayout: TabLayout? = null

    var pagerAdapter: WallpaperPagerAdapter? = null

    override fun onRootViewReady(rootView: View) {
        loadingView = rootView.findViewById(R.id.mw_loading_view)
        emptyView = rootView.findViewById(R.id.empty_view)
        viewPager = rootView.findViewById(R.id.view_pager)
        tabLayout = rootView.findViewById(R.id.tab_layout)
        pagerAdapter = WallpaperPagerAdapter(childFragmentManager)
        viewPager?.let {
            // Keeps three pages on each side alive, so nearby category pages hold on to their
            // loaded wallpapers when the user swipes.
            it.offscreenPageLimit = 3
            it.adapter = pagerAdapter
        }
        tabLayout?.let {
            it.setupWithViewPager(viewPager)
            // TabSelectionListener restyles custom tab views on selection and unselection.
            it.addOnTabSelectedListener(TabSelectionListener())
        }
        viewPager?.setCurrentItem(0)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.mw_wallpaper_fragment, container, false)
    }

    fun setEmptyVisible(visible: Boolean) {
        if (visible) {
            // Showing the empty view also hides loading, while hiding it leaves loading untouched.
            // That is why onViewCreated can call setLoadingVisible(true) and
            // setEmptyVisible(false) in either order.
            loadingView?.hideDelayed()
        }
        emptyView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            loadingView?.show()
        } else {
            loadingView?.hideDelayed()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // A request is sent again only while there are no tabs, as after a failed or empty first
        // answer. Once tabs exist, showing the fragment sends nothing.
        if (!hidden && tabLayout != null && tabLayout!!.tabCount <= 0) {
            setLoadingVisible(true)
            setEmptyVisible(false)
            CategoryRequest(AppConfig.getCurrentAppLanguageLabel(), CategoryCallback(viewModel)).execute()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the handler stops when the view is destroyed and gets
        // the latest list again for a new view.
        viewModel.categoriesLiveData.observe(viewLifecycleOwner, Observer(CategoryListHandler(this)))
        setLoadingVisible(true)
        setEmptyVisible(false)
        CategoryRequest(AppConfig.getCurrentAppLanguageLabel(), CategoryCallback(viewModel)).execute()
    }

    /**
     * Selecting adds 4 to a tab's bottom margin and makes its text bold, unselecting takes the 4 away and resets
     * the text. They must stay paired so that repeated selection does not drift the margin. Tabs
     * with no custom view are left alone.
     */
    class TabSelectionListener : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab) {
            tab.customView ?: return
            val params = tab.customView!!.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, params.bottomMargin + 4)
            tab.customView!!.layoutParams = params

            val tabText = tab.customView!!.findViewById<TextView>(R.id.tab_text)
            tabText.setTypeface(Typeface.DEFAULT_BOLD)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.customView ?: return
            val params = tab.customView!!.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, params.bottomMargin - 4)
            tab.customView!!.layoutParams = params

            val tabText: TextView = tab.customView!!.findViewById(R.id.tab_text)
            tabText.setTypeface(Typeface.DEFAULT)
        }

        /**
         * Left empty so that reselecting a tab adds no second 4 to its margin.
         */
        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

}
