/*
 * Click handler for the directory list: it rebuilds the fragment's displayItems from its
 * selectedItems according to the tapped directory. It then refreshes ads and the adapter, shows
 * the directory name as the filter text and dismisses the toolbar popup.
 */
package app.quabeno;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.media.MediaDirectory;
import app.media.MediaItem;

import java.util.ArrayList;

public final class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    public final QuabeNoFragment owner;

    public CategoryItemClickListener(final QuabeNoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes owner.directories directly, so that list must be in the same order as
        // the rows shown.
        final MediaDirectory directory = owner.directories.get(position);
        final ArrayList<MediaItem> displayItems = owner.displayItems;
        // The list is cleared and refilled in place, and the notifyDataSetChanged below redraws
        // it.
        displayItems.clear();
        if (2 == directory.type) {
            // Show all items
            displayItems.addAll(owner.selectedItems);

        } else if (3 == directory.type) {
            // Show all videos
            for (final MediaItem item : owner.selectedItems) {
                if (item.isVideo()) {
                    displayItems.add(item);
                }
            }

        } else {
            // Show items in the directory
            for (final MediaItem item : owner.selectedItems) {
                // TextUtils.equals counts two nulls as equal, so a directory with a null name
                // matches items with a null bucketName.
                if (TextUtils.equals(item.bucketName, directory.bucketName)) {
                    displayItems.add(item);
                }
            }
        }

        // initAd runs before notifyDataSetChanged, so the redraw sees whatever ad state initAd
        // sets up.
        owner.initAd();
        owner.adapter.notifyDataSetChanged();
        final TextView filterText = owner.filterText;
        // A null bucketName is shown as an empty label.
        filterText.setText(directory.bucketName != null ? directory.bucketName : "");

        // Dismiss popup
        owner.toolbar.dismiss();
    }
}
