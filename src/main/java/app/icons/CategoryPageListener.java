/*
 * Logs an analytics event each time the user settles on a page of the icon picker's category
 * ViewPager, reporting the id of the category shown there. The category list is read through the
 * fragment's pager adapter at selection time, so the event reflects whatever list the adapter
 * holds then. The scroll callbacks do nothing.
 */
package app.icons;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import app.main.Analytics;

import com.telnerex.magicwidgets.retrofit.response.icon.CategoryResponse;

import java.util.List;

public final class CategoryPageListener implements ViewPager.OnPageChangeListener {
    private final IconCategoryFragment picker;

    public CategoryPageListener(IconCategoryFragment iconCategoryFragment) {
        this.picker = iconCategoryFragment;
    }

    @Override
    public final void onPageSelected(int position) {
        // Stays null when the adapter, its list, the item at this position or its id is missing,
        // and the event then reports "unknow" in its place.
        String categoryId = null;
        IconCategoryFragment.CategoryPagerAdapter pagerAdapter = this.picker.pagerAdapter;
        if (pagerAdapter != null) {
            List<CategoryResponse.Category> categories = pagerAdapter.categories;
            CategoryResponse.Category category;
            Long id;
            if (categories != null && (category = categories.get(position)) != null) {
                id = category.getId();
            } else {
                id = null;
            }
            if (id != null) {
                categoryId = id.toString();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("my_icon_category_show", TextUtils.isEmpty(categoryId) ? "unknow" : categoryId);
        Analytics.logEvent(bundle);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
