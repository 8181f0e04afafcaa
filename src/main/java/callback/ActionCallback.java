package callback;

import android.net.Uri;
import android.os.Message;

import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.media.MediaItem;
import app.media.MediaLoaders;
import ui.albums.AlbumItem;
import ui.albums.ImageItem;

/**
 * The app's small callbacks, chosen by kind. Kind 15: the collage picker's images (target: the
 * ImagePickerActivity) read from the media store are grouped into albums by folder, listed in
 * allItems (all of them shown in the image page), and the page is told they are in.
 */
public final class ActionCallback implements MediaLoaders.Callback {
    public final Object target;
    public final int kind;

    public ActionCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onResultsLoaded(ArrayList list) {
        switch (kind) {
            case 15: {
                ImagePickerActivity activity = (ImagePickerActivity) target;
                activity.allItems.clear();
                activity.extraList.clear();
                activity.selectedIds.clear();
                LinkedHashMap<String, AlbumItem> albums = new LinkedHashMap<>();
                if (list != null) {
                    for (Object o : list) {
                        MediaItem media = (MediaItem) o;
                        String path = media.uri != null ? media.uri.toString() : media.path;
                        String folder = media.folderName != null ? media.folderName : "";
                        AlbumItem album = albums.get(folder);
                        if (album == null) {
                            String dir = media.path != null && new File(media.path).getParent() != null
                                    ? new File(media.path).getParent() : "";
                            album = new AlbumItem(albums.size(), folder, dir, path);
                            album.photoCount = 0;
                            albums.put(folder, album);
                        }
                        album.photoCount++;
                        ImageItem item = new ImageItem((int) media.id, path, album.id);
                        activity.allItems.add(item);
                        activity.selectedIds.add(item.id);
                    }
                }
                activity.extraList.addAll(albums.values());
                Message.obtain(activity.handler, ImagePickerActivity.ActivityHandler.MSG_LOAD_IMAGE_COMPLETE)
                        .sendToTarget();
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
