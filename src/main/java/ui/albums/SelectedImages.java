/*
 * Keeps one process-wide selection of collage images and decodes each picked image ahead of time.
 * getInstance creates the single instance lazily. The picker fills uris and entries and runs a
 * DecodeTask per entry on the single-thread EXECUTOR. Each task reads only the image bounds first,
 * picks a power-of-two sample from its size, then decodes and stores the bitmap on its entry on
 * the main thread unless it was cancelled. All three count methods report the number of uris.
 */
package ui.albums;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The images picked for a collage, shared by the picker (ImagePickerActivity) and the editor
 * (CollageEditorActivity, CollageRenderer): their uris in picking order, and for each a decode
 * started at pick time (at decodeSize) so the editor's first load finds it warm.
 */
public final class SelectedImages {

    /** Runs the picker's decodes one at a time. */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SelectedImages instance;

    /**
     * The count methods read only this list; entries is kept beside it.
     */
    public final ArrayList<Uri> uris = new ArrayList<>();
    public final ArrayList<Entry> entries = new ArrayList<>();
    /** Longest side of the pick-time decode; 0 until the picker sets it. */
    public int decodeSize;

    /**
     * Synchronized, so two threads asking at the same moment still share one instance.
     */
    public static synchronized SelectedImages getInstance() {
        if (instance == null) {
            instance = new SelectedImages();
        }
        return instance;
    }

    /** The number of picked images. */
    public int getCount() {
        return uris.size();
    }

    /** The number of picked images (the layout key of the template). */
    public int getSelectedCount() {
        return getCount();
    }

    /** The number of images a template must take (the templates offered are filtered by it). */
    public int getSupportNum() {
        return getCount();
    }

    /** One picked image and its pick-time decode. */
    public static final class Entry {
        public Uri uri;
        public DecodeTask task;
        public Bitmap bitmap;
    }

    /** Decodes an entry's image down to about size pixels; cancelled when the image is unpicked. */
    public static final class DecodeTask extends AsyncTask<Entry, Void, Bitmap> {
        public final ImagePickerActivity activity;
        public final int size;
        /**
         * Volatile, so a flag set on another thread is seen by the decode thread between its two
         * passes.
         */
        public volatile boolean cancelled;
        public BitmapFactory.Options options;
        private Entry entry;

        public DecodeTask(ImagePickerActivity activity, int size) {
            this.activity = activity;
            this.size = size;
        }

        @Override
        protected Bitmap doInBackground(Entry... params) {
            // Kept so that onPostExecute stores the result on the same entry.
            entry = params[0];
            try {
                options = new BitmapFactory.Options();
                // This is a bounds-only pass: it fills outWidth and outHeight without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                try (InputStream in = activity.getContentResolver().openInputStream(entry.uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                int longest = Math.max(options.outWidth, options.outHeight);
                int sample = 1;
                // The sample doubles while the halved side is still at least size. For a 4000 px
                // side and size 1000 it goes 1, then 2, then 4, and stops because 4000/8 = 500 is
                // below 1000, giving a 1000 px decode. With size 0 or less the loop never runs and
                // the full image is decoded.
                while (size > 0 && longest / (sample * 2) >= size) {
                    sample *= 2;
                }
                // Checked between the two passes, so an image unpicked in the meantime skips the
                // full decode.
                if (cancelled) {
                    return null;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                // A second stream is opened because the bounds pass consumed and closed the first.
                try (InputStream in = activity.getContentResolver().openInputStream(entry.uri)) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread. A cancelled task, or one that never received an entry,
            // leaves the entry's bitmap as it is; a failed decode stores null.
            if (!cancelled && entry != null) {
                entry.bitmap = bitmap;
            }
        }
    }
}
