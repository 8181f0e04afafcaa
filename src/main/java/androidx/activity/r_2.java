/*
 * Static helpers used by widget drawing and logging. setViewImage renders a view through
 * BitmapUtils.viewToBitmap and puts the result on one image of a RemoteViews. j starts a
 * StringBuilder that the caller keeps appending to. c subtracts, scales and shifts a float.
 */
package androidx.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import analytics2.BitmapUtils;

/**
 * The app's small static helpers that the shrinker put in this package under the name r: drawing a
 * suit module's view into the image of a RemoteViews, and starting a log line.
 */
public final class r_2 {

    private r_2() {
    }

    /**
     * Draws the view into a width by height bitmap with corner radius and sets it on the image view
     * imageId of remoteViews. name is the name of the bitmap for the null check.
     */
    public static void setViewImage(View view, int width, int height, float radius, String name, RemoteViews remoteViews, int imageId) {
        Bitmap bitmap = BitmapUtils.viewToBitmap(view, width, height, radius);
        // A null bitmap stops here with name as the exception message, so nothing is set on the
        // RemoteViews and the image keeps whatever it showed before.
        if (bitmap == null) {
            throw new NullPointerException(name);
        }
        remoteViews.setImageViewBitmap(imageId, bitmap);
    }

    /** A StringBuilder holding prefix, value and suffix, for a log line that goes on. */
    public static StringBuilder j(String prefix, long value, String suffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }

    /** a - b scaled by scale and moved by offset: (a - b) * scale + offset. */
    public static float c(float a, float b, float scale, float offset) {
        // Example: c(5, 2, 3, 1) gives 5 - 2 = 3, then 3 * 3 = 9, then 9 + 1 = 10; with scale 0
        // the result is always offset.
        return (a - b) * scale + offset;
    }
}
