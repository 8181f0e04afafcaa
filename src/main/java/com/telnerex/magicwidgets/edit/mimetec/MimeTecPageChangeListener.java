/*
 * Reacts to page switches in the MimeTec pager: the newly selected fragment has onResume called
 * directly, then the daily word page view is sent as a bundle event; the scroll callbacks do
 * nothing.
 */
package com.telnerex.magicwidgets.edit.mimetec;

import androidx.viewpager.widget.ViewPager;

import app.bundle.Strings;

public final class MimeTecPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MimeTecActivity.MimeTecPagerAdapter pagerAdapter;

    public MimeTecPageChangeListener(MimeTecActivity.MimeTecPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Positions other than 0 and 1 still resume their fragment but send no event.
        pagerAdapter.getFragment(position).onResume();
        switch (position) {
            case 0:
                Strings.sendBundleEvent("all_daily_word_page", "all_daily_word_page");
                break;
            case 1:
                Strings.sendBundleEvent("favorite_daily_word_page", "favorite_daily_word_page");
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
