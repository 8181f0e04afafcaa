/*
 * Tap on the second tab: clears the images tint, tints the albums button, moves the pager to page
 * 1 and sets viewState to 2, as a swipe to that page does.
 */
package ui.albums;

import android.view.View;

import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;

public final class SecondTabClickListener implements View.OnClickListener {
    public final ImagePickerActivity activity;

    public SecondTabClickListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.imagesButton.clearColorFilter();
        this.activity.albumsButton.setColorFilter(this.activity.tintColor);
        this.activity.pager.setCurrentItem(1);
        ImagePickerActivity.viewState = 2;
    }
}
