package app.mediapicker;

import java.util.List;

import app.media.MediaItem;

/**
 * Decides for each item whether the picker may select it, given the current selection.
 */
public interface FilterCallback {
    /**
     * accept or reject the item
     * @param selected the items selected so far
     * @param item the target item you want to judge
     * @return check result
     */
    boolean accept(List<MediaItem> selected, MediaItem item, boolean function, boolean dataType, String realInvoke);
}
