/*
 * Receives the outcome of a media pick: cancellation or the picked items.
 */
package app.mediapicker;

import java.util.List;

import app.media.MediaItem;

public interface ResultCallback {
    void onCancel();

    /**
     * @param result media(s)
     */
    void onPicked(List<MediaItem> result);
}
