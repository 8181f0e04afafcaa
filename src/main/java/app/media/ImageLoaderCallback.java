/*
 * Delivers one loader's list to the listener that kind names, then destroys that loader. The
 * listener is cast according to kind, so a listener of the wrong type throws ClassCastException at
 * delivery.
 */
package app.media;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import java.util.ArrayList;

/**
 * Hands one loader's list on. Kind 0: a picker page (a MediaLoaders.ListListener) and loader 0;
 * kind 1: the import screen (a MediaLoaders.ListCallback) and loader 3. The loader is destroyed
 * after each delivery, so each load runs once.
 */
public final class ImageLoaderCallback implements MediaLoaders.Callback {
    public final Object listener;
    public final FragmentActivity activity;
    public final int kind;

    public ImageLoaderCallback(Object listener, FragmentActivity activity, int kind) {
        this.listener = listener;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onResultsLoaded(ArrayList list) {
        switch (kind) {
            case 0:
                ((MediaLoaders.ListListener) listener).onListUpdated(list);
                // Without this, a later initLoader with id 0 would reuse this loader and redeliver
                // its old list instead of querying again.
                LoaderManager.getInstance(activity).destroyLoader(0);
                break;
            case 1:
                ((MediaLoaders.ListCallback) listener).updateImportList(list);
                LoaderManager.getInstance(activity).destroyLoader(3);
                break;
            default:
                // Any kind other than 0 or 1 fails here, at delivery, not when the object is
                // constructed.
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
