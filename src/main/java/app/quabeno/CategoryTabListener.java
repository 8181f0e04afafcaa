/*
 * Tab listener for the category tabs: when a tab is selected it looks up the category at that
 * tab's position in owner.categories and sends that category's enName to WidgetEditTracker.
 */
package app.quabeno;

import android.os.Bundle;

import app.quabeno.OnlinePickerFragment.CategoryPagerAdapter;
import app.widget.edit.WidgetEditTracker;

import com.google.android.material.tabs.TabLayout;

/**
 * Logs the category of the selected tab. The other callbacks are empty.
 */
public final class CategoryTabListener implements TabLayout.OnTabSelectedListener {

    public final OnlinePickerFragment owner;

    public CategoryTabListener(final OnlinePickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        final int position = tab.getPosition();
        // 通知点击了哪个tab
        CategoryPagerAdapter.CategoryItem category = null;
        // Tabs and categories are matched by index. A null or empty list, or a position out of
        // range, skips the logging instead of throwing.
        if (owner.categories != null && !owner.categories.isEmpty() && position >= 0 && position < owner.categories.size()) {
            category = owner.categories.get(position);
        }

        if (null != category) {
            Bundle bundle = new Bundle();
            bundle.putString("online_img_category_page", category.enName);
            WidgetEditTracker.logEvent(bundle);
        }
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
