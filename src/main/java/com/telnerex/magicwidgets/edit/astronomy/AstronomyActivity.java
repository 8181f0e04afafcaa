/*
 * Builds a two-tab astronomy screen on top of MimeTecTabActivity, which asks this class for the
 * fragments, the matching titles and the toolbar setup, and reports page switches back through
 * onPageSelected. Tab 0 lists all astronomy entries and tab 1 the favorites, and each page shown
 * is reported as a bundle event through Strings. Focus changes also register a listener that shows
 * the discount dialog when the full-screen video event fires.
 */
package com.telnerex.magicwidgets.edit.astronomy;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.astronomy2.AstronomyAllFragment;
import app.astronomy2.AstronomyFavoriteFragment;
import app.bundle.Strings;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.pay.PayHelper;
import app.widget.edit.MimeTecTabActivity;
import app.widget.picker.AnalyticsEvent;
import app.widget.picker.EventBus;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;

import java.util.ArrayList;

public final class AstronomyActivity extends MimeTecTabActivity {

    public static final int DEFAULT_TAB = 0;

    @Override
    public final ArrayList<Fragment> getFragments() {
        // Index order here matches getTitles and onPageSelected: position 0 is the all list and
        // position 1 the favorites.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>(2);
        Fragment allFragment = new AstronomyAllFragment();
        // Each fragment gets an empty Bundle, so getArguments returns an empty bundle rather than
        // null.
        allFragment.setArguments(new Bundle());
        fragments.add(allFragment);
        Fragment favoriteFragment = new AstronomyFavoriteFragment();
        favoriteFragment.setArguments(new Bundle());
        fragments.add(favoriteFragment);
        return fragments;
    }

    @Override
    public final ArrayList<String> getTitles() {
        ArrayList<String> titles = new ArrayList<String>(2);
        titles.add(getString(R.string.mw_all));
        titles.add(getString(R.string.mw_favorite));
        return titles;
    }

    @Override
    public final void setupToolbar(MWToolbar toolbar) {
        toolbar.setTitle(R.string.mw_astronomy);
    }

    @Override
    public final void onPageSelected(int position) {
        // Positions other than 0 and 1 send no event.
        switch (position) {
            case 0:
                Strings.sendBundleEvent("all_astronomy_page", "all_astronomy_page");
                break;
            case 1:
                Strings.sendBundleEvent("favorite_astronomy_page", "favorite_astronomy_page");
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the all-astronomy page once on creation, the same event that selecting position
        // 0 sends.
        Strings.sendBundleEvent("all_astronomy_page", "all_astronomy_page");
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A new listener is registered on every focus change, whether focus is gained or lost;
        // when it fires it shows the discount dialog over this activity and does not invoke the
        // callback argument.
        EventBus.register(AnalyticsEvent.WATCH_FULL_SCREEN_VIDEO, new EventBus.Listener() {
            @Override
            public final void onEvent(Object value, Function0<Unit> callback) {
                PayHelper.showDiscountDialog(AstronomyActivity.this);
            }
        });
    }

}
