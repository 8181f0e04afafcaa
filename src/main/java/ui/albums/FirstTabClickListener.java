/*
 * Tap on the first tab: tints the images button, clears the albums tint, moves the pager to page 0
 * and sets viewState to 1, as a swipe to page 0 does.
 */
package ui.albums;

import android.view.View;

import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;

public final class FirstTabClickListener implements View.OnClickListener {
    public final ImagePickerActivity activity;

    public FirstTabClickListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.imagesButton.setColorFilter(this.activity.tintColor);
        this.activity.albumsButton.clearColorFilter();
        this.activity.pager.setCurrentItem(0);
        ImagePickerActivity.viewState = 1;
    }
}
