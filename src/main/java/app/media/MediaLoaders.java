/*
 * Connects a query source to LoaderManager. load starts loader 1 with a bundle naming the media
 * type. LoaderCallbacks lets the source build the cursor loader and parse the finished cursor, and
 * the resulting list goes to one Callback. The smaller interfaces are what the Callback
 * implementations hand their lists on to.
 */
package app.media;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import app.media2.ImageQuerySource;
import app.media2.MediaQuerySource;

/**
 * Reads the device's media store through the LoaderManager: a query source (app.media2) makes the
 * cursor loader and turns the cursor into MediaItems, which go to a Callback.
 */
public final class MediaLoaders {

    /** Gets the items a loader read; null when there was no cursor. */
    public interface Callback {
        void onResultsLoaded(ArrayList list);
    }

    /** Gets the media list of a picker page. */
    public interface ListListener {
        void onListUpdated(ArrayList list);
    }

    /** Gets the files listed for import. */
    public interface ListCallback {
        void updateImportList(ArrayList list);
    }

    /** Gets the images and videos of two loaders once both are done. */
    public interface MergeListener {
        void a(ArrayList list);
    }

    private MediaLoaders() {
    }

    /** Loads the device's images (loader 1, bundle_type 1) into callback, newest first. */
    public static void load(FragmentActivity activity, Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_type", 1);
        // If loader 1 already exists, LoaderManager keeps it and sends its last result to these
        // new callbacks instead of querying again. This is why the callback classes destroy their
        // loader after delivery.
        LoaderManager.getInstance(activity).initLoader(1, bundle,
                new LoaderCallbacks(new ImageQuerySource(activity), callback));
    }

    /** The loader's callbacks: the source makes the loader from the bundle and reads its cursor. */
    public static final class LoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        public final MediaQuerySource source;
        public final Callback callback;

        public LoaderCallbacks(MediaQuerySource source, Callback callback) {
            this.source = source;
            this.callback = callback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The bundle must reach the source before getLoader, because the loader is built from
            // those arguments.
            source.applyArguments(args);
            return source.getLoader();
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // With no callback, the cursor is not parsed at all.
            if (callback != null) {
                callback.onResultsLoaded(source.parseItems(cursor));
            }
        }

        /**
         * There is nothing to release here, since these callbacks keep no cursor reference of
         * their own.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
}
