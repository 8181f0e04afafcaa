/*
 * Shows icon categories as tabs over a pager. onCreateView builds the view once, wires
 * CategoryPagerAdapter to the ViewPager and TabLayout, and starts loadCategories. A successful
 * CategoryRequest hands the category list to the adapter, which makes one IconThemeFragment per
 * category. The code then restyles each tab and logs analytics for the first category. A failed
 * request, or one with no result, shows the empty view instead, and onHiddenChanged requests again
 * when the fragment reappears with no tabs.
 */
package app.icons

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import api.CategoryRequest
import app.quabeno.ItemClickListener
import app.main.Analytics
import com.google.android.material.tabs.TabLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.retrofit.response.icon.CategoryResponse
import config.AppConfig
import request.BaseRequest

class IconCategoryFragment : Fragment() {
    companion object {
        val DEFAULT_PAGE = 0
    }

    /**
     * These views and the adapter are set once, in the first onCreateView, and reused on every
     * later call.
     */
    private var loadingView: LoadingView? = null
    /**
     * Kept after the first onCreateView, so later calls return the same tree with its loaded tabs
     * instead of inflating and requesting again.
     */
    private var rootView: View? = null
    private var emptyView: View? = null

    var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null

    /**
     * loadCategories replaces its categories and notifies it, and setupWithViewPager makes the
     * TabLayout rebuild its tabs from the adapter's titles.
     */
    @JvmField var pagerAdapter: CategoryPagerAdapter? = null

    private fun loadCategories() {
        // Each request first shows the spinner and hides any earlier empty view, so a retry from
        // onHiddenChanged starts from a clean screen.
        setLoading(true);
        showEmpty(false);

        val lang = AppConfig.getCurrentAppLanguageForAPI()
        CategoryRequest(lang, object : BaseRequest.RequestCallback<CategoryResponse> {
            override fun onError(code: Int, message: String?) {
                setLoading(false);
                showEmpty(true);
            }
            override fun onSuccess(body: CategoryResponse) {
                // Success needs ret 200 and a non-null result; any other reply leaves this block
                // and reaches the empty state below.
                if (body.ret == 200) {
                    val list = body.result;
                    if (list != null) {
                        showEmpty(false);

                        pagerAdapter?.let { adapter ->
                            adapter.categories = list;
                            // This notify runs before the tab loop so that tabCount already equals
                            // the new list size when the tabs are restyled.
                            adapter.notifyDataSetChanged();
                        }

                        tabLayout?.let { tabLayout ->
                            for (i in 0 until tabLayout.tabCount) {
                                val tab = tabLayout.getTabAt(i);
                                if (tab != null) {
                                    // The outer tabs keep their outer padding and every other side
                                    // is zeroed; with 3 tabs, tab 0 keeps its left padding, tab 1
                                    // keeps none and tab 2 keeps its right padding. With a single
                                    // tab only the i == 0 branch runs.
                                    if (i == 0) {
                                        tab.view.setPadding(tab.view.paddingLeft, 0, 0, 0);
                                    } else if (i == list.size - 1) {
                                        tab.view.setPadding(0, 0, tab.view.paddingRight, 0);
                                    } else {
                                        tab.view.setPadding(0, 0, 0, 0);
                                    }
                                    tab.setCustomView(R.layout.mw_icon_tab_item);

                                    val view = tab.customView?.findViewById<TextView>(R.id.tab_text);
                                    if (view != null) {
                                        val params = view.layoutParams;
                                        // The text view is stretched to the full tab height.
                                        params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                                        view.text = list[i].getCategory();
                                        // Each tab label gets an ItemClickListener built from the
                                        // whole list and that tab's index.
                                        view.setOnClickListener(ItemClickListener(list, i, this@IconCategoryFragment));
                                    }
                                }
                            }

                            // Click and show events are logged once per successful load, both for
                            // the first category. The string "unknow" is used when its id string
                            // is empty.
                            if (tabLayout.tabCount > 0) {

                                val categoryId = list[0].id.toString()
                                val clickBundle = Bundle()
                                clickBundle.putString("my_icon_category_click",
                                    if (TextUtils.isEmpty(categoryId)) "unknow" else categoryId)
                                Analytics.logEvent(clickBundle)

                                val showBundle = Bundle()
                                showBundle.putString("my_icon_category_show",
                                    if (TextUtils.isEmpty(categoryId)) "unknow" else categoryId)
                                Analytics.logEvent(showBundle)
                            }
                        }

                        // Returning here skips the empty-state lines, which only run for failed or
                        // missing results.
                        return;
                    }
                }
                setLoading(false);
                showEmpty(true);
            }
        }).execute();
    }

    private fun showEmpty(show: Boolean) {
        // Showing the empty view also hides the spinner; hiding it leaves the spinner as it is.
        if (show) {
            loadingView?.hideDelayed();
        }
        emptyView?.visibility = if (show) View.VISIBLE else View.GONE;
    }
    fun setLoading(loading: Boolean) {
        if (loading) {
            loadingView?.show();
        } else {
            loadingView?.hideDelayed();
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This event is logged on every onCreateView, including calls that reuse the cached view.
        val pageBundle = Bundle()
        pageBundle.putString("my_icon_page", "my_icon_page")
        Analytics.logEvent(pageBundle)
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mw_icon_all_themes, container, false)
            rootView?.let { view ->
                loadingView = view.findViewById<LoadingView>(R.id.mw_loading_view)
                emptyView = view.findViewById<View>(R.id.empty_view)
                viewPager = view.findViewById<ViewPager>(R.id.view_pager)
                tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)

                pagerAdapter = CategoryPagerAdapter(childFragmentManager,
                    PickerStopListener(this))
                viewPager?.let { viewPager ->
                    viewPager.offscreenPageLimit = 3
                    viewPager.adapter = pagerAdapter
                    viewPager.addOnPageChangeListener(CategoryPageListener(this))
                }

                tabLayout?.let { tabLayout ->
                    tabLayout.setupWithViewPager(viewPager)
                }

                loadCategories()
            }
        }

        // The cached view may still be attached to a parent from an earlier view creation, and a
        // View that already has a parent cannot be added elsewhere, so it is detached first.
        var parent = rootView?.getParent()
        if (parent is ViewGroup) {
            parent.removeView(rootView)
        }
        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Only a shown fragment with a TabLayout and zero tabs retries the load; if tabs exist,
        // nothing is requested.
        if (!hidden) {
            Analytics.logEvent("my_icon_page", "my_icon_page")
            tabLayout?.let { tabLayout ->
                if (tabLayout.tabCount <= 0) {
                    loadCategories()
                }
            }
        }
    }



    /**
     * Builds one IconThemeFragment per category and gives each the same PageStateListener passed
     * in as callback.
     */
    class CategoryPagerAdapter(fm: FragmentManager, private val callback: IconThemeFragment.PageStateListener)
        : FragmentPagerAdapter(fm, 1) {
        @JvmField
        var categories: List<CategoryResponse.Category>? = null

        override fun getItem(pos: Int): Fragment {
            val args = Bundle()
            // A missing list or id sends category 0; IconThemeFragment.onCreate reads this value
            // under the same "category_id" key.
            args.putLong("category_id", categories?.get(pos)?.getId() ?: 0L)

            val fragment = IconThemeFragment()
            fragment.arguments = args;
            fragment.listener = callback;

            return fragment;
        }

        override fun getCount(): Int {
            return categories?.size ?: 0
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // A null list or category falls back to an empty title.
            return categories?.get(position)?.getCategory() ?: ""
        }
    }
}
