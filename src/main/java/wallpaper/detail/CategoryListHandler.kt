/*
 * Applies a category list from categoriesLiveData to a WallpaperFragment. It hides the loading
 * view and shows the empty view for an empty list. Otherwise it refills the pager adapter's
 * categories and styles one custom text tab per category. notifyDataSetChanged runs before the tab
 * loop so that the tabs built by setupWithViewPager exist when getTabAt looks for them.
 */
package wallpaper.detail

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.retrofit.response.wallpaper.Category
import config.AppConfig

class CategoryListHandler(val fragment: WallpaperFragment) : (List<Category>) -> Unit {

    override fun invoke(data: List<Category>): Unit {
        fragment.setLoadingVisible(false)
        if (data.isEmpty()) {
            fragment.setEmptyVisible(true)
            return
        }
        fragment.setEmptyVisible(false)
        // The empty view is already hidden at this point, so a fragment without its views leaves
        // only loading and empty updated.
        if (fragment.viewPager == null || fragment.tabLayout == null) {
            return
        }
        fragment.pagerAdapter?.let {
            val categories = it.categories
            categories.clear()
            categories.addAll(data)
            it.notifyDataSetChanged()
        }
        for (i in 0 until data.size) {
            if (fragment.tabLayout?.getTabAt(i) != null) {
                fragment.tabLayout?.getTabAt(i)?.setCustomView(R.layout.mw_wp_tab_item_text)
                val tabTextView = fragment.tabLayout?.getTabAt(i)?.customView?.findViewById<TextView>(R.id.tab_text)
                tabTextView?.text = if (AppConfig.useCategoryTitle()) data[i].category else data[i].name
                tabTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
                // Only tab 0 starts bold, which matches the page selected at the end.
                if (i == 0 && tabTextView != null) {
                    tabTextView.setTypeface(Typeface.DEFAULT_BOLD)
                }
            }
        }
        fragment.viewPager?.setCurrentItem(0)
    }
}
