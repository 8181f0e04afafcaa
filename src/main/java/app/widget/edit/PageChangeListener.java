/*
 * Keeps the tab activity in step with its ViewPager. When a page is selected, the adapter's item
 * at that position gets onResume first, and then the host activity is told the new index. Scroll
 * and scroll-state callbacks are ignored.
 */
package app.widget.edit;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final MimeTecTabActivity.TabPagerAdapter pagerAdapter;
    public final MimeTecTabActivity host;

    public PageChangeListener(MimeTecTabActivity.TabPagerAdapter tabPagerAdapter, MimeTecTabActivity mimeTecTabActivity) {
        this.pagerAdapter = tabPagerAdapter;
        this.host = mimeTecTabActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        this.pagerAdapter.getItem(i).onResume();
        this.host.onPageSelected(i);
    }
}
