/*
 * Runnable that rounds the corners of a bitmap through Glide and hands the rounded copy to a
 * CroppedBitmapApplyTask on the task executor. It holds everything that later task needs (context,
 * crop view, source bitmap, main and preview RemoteViews, size, canvas) and forwards it unchanged
 * along with the new bitmap. The Glide load blocks the calling thread until it finishes.
 */
package app.model2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import executor.TaskExecutor;

public final class WidgetCropTask implements Runnable {

    public final Context context;
    public final CropPartWithUserEditView cropView;
    public final Bitmap bitmap;
    public final RemoteViews views;
    public final int size;
    public final RemoteViews previewViews;
    public final Canvas canvas;


    public WidgetCropTask(final Context context, final CropPartWithUserEditView cropView, final Bitmap bitmap,
                          final RemoteViews views, final int size, final RemoteViews previewViews, final Canvas canvas) {
        this.context = context;
        this.cropView = cropView;
        this.bitmap = bitmap;
        this.views = views;
        this.size = size;
        this.previewViews = previewViews;
        this.canvas = canvas;
    }

    @Override
    public void run() {
        final Context context = this.context;
        final CropPartWithUserEditView cropView = this.cropView;
        final Bitmap bitmap = this.bitmap;
        final RemoteViews views = this.views;
        final int size = this.size;
        final RemoteViews previewViews = this.previewViews;
        final Canvas canvas = this.canvas;

        // Any exception from the load or from scheduling the next task is caught and dropped, so
        // on failure no apply task is scheduled.
        try {
            // Skipping the memory cache, disabling disk caching and using a signature that changes
            // every millisecond together make each run decode and transform afresh. Without them,
            // an earlier rounded copy of the same source could be returned.
            final com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            // The radius comes from a dimension resource converted to pixels, so the rounding
            // scales with screen density.
            options.transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.mw_widget_round_radius)));

            // Load the bitmap synchronously with rounded corners and a time-based signature
            final Bitmap result = Glide.with(cropView).asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new com.bumptech.glide.signature.ObjectKey(System.currentTimeMillis()))
                    .apply(options)
                    .load(bitmap).submit().get();

            // Only reached when the load succeeded; both the rounded result and the original
            // bitmap are passed on.
            TaskExecutor.execute(new CroppedBitmapApplyTask(result, views, context, size, previewViews, canvas, cropView, bitmap));

        } catch (Exception e) {
        }
    }
}
