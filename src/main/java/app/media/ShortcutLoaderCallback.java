/*
 * Merges the image and video loads of one page into a single list. This class and
 * VideoLoaderCallback share merged and two one-element flag arrays. Each half adds its items, sets
 * its own flag, destroys its loader, and delivers only if the other half's flag is already set.
 * The page must pass each half's done array as the other half's otherDone.
 */
package app.media;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The image half (loader 1) of a page that shows images and videos together: its items join the
 * shared list, and the listener gets that list, newest first, once the video half is done too.
 */
public final class ShortcutLoaderCallback implements MediaLoaders.Callback {
    public final boolean[] done;
    public final ArrayList merged;
    public final boolean[] otherDone;
    public final MediaLoaders.MergeListener listener;
    public final FragmentActivity activity;

    public ShortcutLoaderCallback(boolean[] done, ArrayList merged, boolean[] otherDone,
                                  MediaLoaders.MergeListener listener, FragmentActivity activity) {
        this.done = done;
        this.merged = merged;
        this.otherDone = otherDone;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onResultsLoaded(ArrayList list) {
        merge(list, done, merged, otherDone, listener, activity, 1);
    }

    @SuppressWarnings("unchecked")
    static void merge(ArrayList list, boolean[] done, ArrayList merged, boolean[] otherDone,
                      MediaLoaders.MergeListener listener, FragmentActivity activity, int loaderId) {
        // A null list adds nothing but still marks this half done, so the other half can still
        // deliver.
        if (list != null) {
            merged.addAll(list);
        }
        done[0] = true;
        LoaderManager.getInstance(activity).destroyLoader(loaderId);
        if (otherDone[0]) {
            // For example, if videos finish first they wait; then the images see the video flag
            // set, sort the list and deliver it.
            Collections.sort(merged, new WeightComparator());
            listener.a(merged);
        }
    }
}
