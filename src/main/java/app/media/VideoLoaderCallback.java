/*
 * Sends the video loader's list through the same merge step as ShortcutLoaderCallback, using
 * loader id 0. Whichever half finishes second sorts and delivers the shared list.
 */
package app.media;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * The video half (loader 0) of a page that shows images and videos together: its items join the
 * shared list, and the listener gets that list once the image half is done too.
 */
public final class VideoLoaderCallback implements MediaLoaders.Callback {
    public final boolean[] done;
    public final ArrayList merged;
    public final boolean[] otherDone;
    public final MediaLoaders.MergeListener listener;
    public final FragmentActivity activity;

    public VideoLoaderCallback(boolean[] done, ArrayList merged, boolean[] otherDone,
                               MediaLoaders.MergeListener listener, FragmentActivity activity) {
        this.done = done;
        this.merged = merged;
        this.otherDone = otherDone;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onResultsLoaded(ArrayList list) {
        // Loader 0 is destroyed after delivery, so a reopened page queries the videos again.
        ShortcutLoaderCallback.merge(list, done, merged, otherDone, listener, activity, 0);
    }
}
