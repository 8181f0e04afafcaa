/*
 * Keeps the tab tint and viewState in step with swipes. Page 0 tints the images button and sets
 * state 1. Any other page tints the albums button and sets state 2.
 */
package ui.albums;

import androidx.viewpager.widget.ViewPager;

import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;

public final class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final ImagePickerActivity activity;

    public TabPageChangeListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            this.activity.imagesButton.setColorFilter(this.activity.tintColor);
            this.activity.albumsButton.clearColorFilter();
            ImagePickerActivity.viewState = 1;
        } else {
            this.activity.imagesButton.clearColorFilter();
            this.activity.albumsButton.setColorFilter(this.activity.tintColor);
            ImagePickerActivity.viewState = 2;
        }
    }
}
