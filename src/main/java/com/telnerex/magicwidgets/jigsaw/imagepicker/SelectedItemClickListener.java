/*
 * Removes a tapped thumbnail from the collage selection. It drops the Uri from the shared
 * SelectedImages queue, cancels that image's pending decode, removes the view from the strip and
 * refreshes the count hint through the activity's SelectionLimit.
 */
package com.telnerex.magicwidgets.jigsaw.imagepicker;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import ui.albums.SelectedImages;
import app.calnemex.FocusThrottle;

import java.util.Iterator;

public final class SelectedItemClickListener implements View.OnClickListener {

    public final ImagePickerActivity activity;
    public final SelectedImageList item;

    public SelectedItemClickListener(ImagePickerActivity activity, SelectedImageList item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // Returns early, removing nothing, when FocusThrottle reports the tap as throttled.
        if (FocusThrottle.isThrottled()) {
            return;
        }
        SelectedImages store = activity.selectionStore;
        Uri uri = item.getUri();
        // The entry is searched only when the Uri was queued, and entries are matched by reference
        // to the same Uri object.
        if (store.uris.remove(uri)) {
            SelectedImages.Entry found = null;
            Iterator<SelectedImages.Entry> iterator = store.entries.iterator();
            while (iterator.hasNext()) {
                SelectedImages.Entry entry = iterator.next();
                if (entry.uri == uri) {
                    found = entry;
                    break;
                }
            }
            if (found != null) {
                // stop the pending decode of the removed image
                SelectedImages.DecodeTask task = found.task;
                // Sets the task's own cancelled flag, asks BitmapFactory to abort any decode
                // already running through its options, and then cancels the AsyncTask with
                // interruption.
                task.cancelled = true;
                BitmapFactory.Options options = task.options;
                if (options != null) {
                    options.requestCancelDecode();
                }
                task.cancel(true);
                store.entries.remove(found);
            }
        }
        // The view is removed and the hint refreshed even when the Uri was not in the queue.
        activity.selectedLayout.removeView(v);
        activity.selectedText.setText(activity.selectionLimit.buildHint());
    }
}
