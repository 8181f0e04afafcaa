/*
 * Media-picker result handler that turns the first picked image into a non-removable photo-frame
 * entry and appends it to the owning ImagePickerView's list. The entry has type 2 and carries an
 * image background built from the item's path and flag. It also gets a new PhotoFramePackage,
 * named after the item's frame if there is one, with its size configs filled from the item's frame
 * configs. The item's frame is also recorded as the owner's selected photo frame.
 */
package app.widget.picker;

import com.telnerex.magicwidgets.db.entity.BgInfo;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;
import app.media.MediaItem;
import app.mediapicker.ResultCallback;

import java.util.List;

public final class PhotoFrameLoadListener implements ResultCallback {

    public final ImagePickerView owner;

    public PhotoFrameLoadListener(ImagePickerView view) {
        this.owner = view;
    }

    @Override
    public void onPicked(List<MediaItem> list) {
        // Only the first item is used; a null or empty result does nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        MediaItem item = list.get(0);
        ImagePickerView.PickItem localPickItem = new ImagePickerView.PickItem();
        localPickItem.type = 2;
        localPickItem.bgInfo = BgInfo.createImageBg(
                item.path,
                item.isVip,
                true
        );
        // Assigned even when item.photoFrame is null.
        owner.selectedPhotoFrame = item.photoFrame;
        PhotoFramePackage photoFramePackage = new PhotoFramePackage();
        localPickItem.photoFramePackage = photoFramePackage;
        if (item.photoFrame != null) {
            photoFramePackage.name = item.photoFrame.name;
        }
        photoFramePackage.smallConfig.update(item.smallFrameConfig, 0.0f);
        localPickItem.photoFramePackage.mediumConfig.update(item.mediumFrameConfig, 0.0f);
        localPickItem.photoFramePackage.largeConfig.update(item.smallFrameConfig, 0.0f);
        localPickItem.removable = false;
        owner.adapter.addItems(localPickItem);
    }

    @Override
    public void onCancel() {
    }
}
