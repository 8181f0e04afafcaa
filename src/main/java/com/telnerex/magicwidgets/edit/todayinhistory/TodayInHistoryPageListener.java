/*
 * Pager listener that, each time a page becomes selected, resumes that page's fragment and reports
 * the page's name; scroll progress and scroll-state changes are ignored.
 */
package com.telnerex.magicwidgets.edit.todayinhistory;

import androidx.viewpager.widget.ViewPager;

import app.util.ListUtils;

public final class TodayInHistoryPageListener implements ViewPager.OnPageChangeListener {
    public final TodayInHistoryActivity.TodayInHistoryPagerAdapter adapter;
    public final TodayInHistoryActivity activity;

    public TodayInHistoryPageListener(TodayInHistoryActivity.TodayInHistoryPagerAdapter adapter,
                                      TodayInHistoryActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // onResume is called directly here, so it runs on every selection, apart from lifecycle
        // events.
        adapter.getFragment(position).onResume();
        ListUtils.report(TodayInHistoryActivity.getPageName(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
