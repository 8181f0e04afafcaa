/*
 * Updates a guide screen's title, description, description styling and a two-dot page indicator
 * whenever the pager settles on a page, then logs the page visit. All lookup arrays are held by
 * reference and indexed by page position, and only selection events are handled.
 */
package app.guide;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telnerex.magicwidgets.R;

import app.main.Analytics;

public final class GuidePageListener implements ViewPager.OnPageChangeListener {

    public final TextView titleView;
    public final String[] titles;
    public final TextView descriptionView;
    public final int[] descriptionIds;
    public final int[] backgroundIds;
    public final int[] textColors;
    public final ImageView indicatorFirst;
    public final ImageView indicatorSecond;

    /**
     * All four arrays are indexed by the same page position, so each needs at least as many
     * entries as the pager has pages.
     */
    public GuidePageListener(TextView titleView, String[] titles, TextView descriptionView,
            int[] descriptionIds, int[] backgroundIds, int[] textColors, ImageView indicatorFirst,
            ImageView indicatorSecond) {
        this.titleView = titleView;
        this.titles = titles;
        this.descriptionView = descriptionView;
        this.descriptionIds = descriptionIds;
        this.backgroundIds = backgroundIds;
        this.textColors = textColors;
        this.indicatorFirst = indicatorFirst;
        this.indicatorSecond = indicatorSecond;
    }

    /**
     * Scroll progress is not used; the views change only once a page is selected.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // A position past the end of any of the arrays throws ArrayIndexOutOfBoundsException here,
        // before any view is changed.
        String title = titles[position];
        titleView.setText(title);
        int descriptionId = descriptionIds[position];
        descriptionView.setText(descriptionId);

        // Background and text colour are switched together so each page's text stays matched to
        // its own background.
        descriptionView.setBackgroundResource(backgroundIds[position]);
        descriptionView.setTextColor(textColors[position]);

        // Only two indicator images exist, so for position 0 the first is selected, for 1 the
        // second, and for any later position both show the normal drawable.
        indicatorFirst.setImageResource(position == 0 ? R.drawable.banner_round_indicator_selected :
                R.drawable.banner_round_indicator_normal);
        indicatorSecond.setImageResource(position == 1 ? R.drawable.banner_round_indicator_selected :
                R.drawable.banner_round_indicator_normal);

        // 打开新手指引页的页码, 从1开始
        Analytics.logGuidePage(position + 1);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
