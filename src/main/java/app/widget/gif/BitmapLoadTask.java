/*
 * Rounds and crops one GIF frame for a home-screen widget item on a background thread, then hands
 * the result to the main thread. ImageViewsCallback creates one task for each loaded frame that
 * has a matching item RemoteViews. Every task from that batch shares one AtomicInteger, which is
 * passed unchanged to WidgetLoadRunnable together with the cache key, the item view and the root
 * views.
 */
package app.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;
import android.widget.RemoteViews;


import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import com.bumptech.glide.request.RequestOptions;

import widget.image.WidgetLoadRunnable;
import executor.TaskExecutor;

public final class BitmapLoadTask implements Runnable {

    public final GifWidget widget;
    public final Bitmap bitmap;
    public final Context context;
    public final AtomicInteger count;
    public final String cacheKey;
    public final int radius;
    public final Size size;
    public final int appWidgetId;
    public final RemoteViews itemView;
    public final RemoteViews rootViews;

    public BitmapLoadTask(GifWidget gifWidget, int radius, Context context, Bitmap bitmap, Size size,
                          String cacheKey, RemoteViews itemView, int appWidgetId, RemoteViews rootViews, AtomicInteger count) {
        this.widget = gifWidget;
        this.radius = radius;
        this.context = context;
        this.bitmap = bitmap;
        this.size = size;
        this.cacheKey = cacheKey;
        this.itemView = itemView;
        this.appWidgetId = appWidgetId;
        this.rootViews = rootViews;
        this.count = count;
    }

    @Override
    public final void run() {
        try {
            // CenterCrop runs before RoundedCorners, so the corners are rounded on the image after
            // it has been cropped to the requested size, not on the original frame.
            BaseRequestOptions<?> options = new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners(this.radius));
            // get() blocks until Glide delivers the transformed bitmap, so this task must stay on
            // a background thread and never run on the main thread.
            Bitmap decoded = Glide.with(this.context).asBitmap().load(this.bitmap).apply(options)
                    .submit(this.size.getWidth(), this.size.getHeight()).get();
            // Only the transformed bitmap is posted; the source bitmap held in the bitmap field is
            // not passed on.
            TaskExecutor.runOnMainThread(new WidgetLoadRunnable(this.widget,
                    this.cacheKey,
                    decoded,
                    this.itemView,
                    this.context,
                    this.appWidgetId,
                    this.rootViews,
                    this.count));
        } catch (ExecutionException e) {
            // On failure only the stack trace is printed and nothing is posted to the main thread,
            // so this frame's item view stays as it was.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
