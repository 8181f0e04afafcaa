/*
 * Handles the frames the GIF loader returns during renderWithDefault. Each usable frame is matched
 * by key to an item RemoteViews that renderWithDefault already added to the widget layout. A
 * BitmapLoadTask is then started in the background to crop and round the frame for that item, and
 * every task from one call shares the same counter.
 */
package app.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.util.Size;
import android.widget.RemoteViews;

import com.telnerex.magicwidgets.edit.gif.LoadCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import display.DensityUtils;
import executor.TaskExecutor;

public final class ImageViewsCallback implements LoadCallback {

    public final GifWidget widget;
    public final int appWidgetId;
    public final Map itemViews;
    public final Context context;
    public final Pair pair;
    public final Size size;
    public final RemoteViews views;

    public ImageViewsCallback(GifWidget widget, Context context, Pair framePair, HashMap itemViews,
                              Size canvasSize, int widgetId, RemoteViews rootViews) {
        this.widget = widget;
        this.context = context;
        this.pair = framePair;
        this.itemViews = itemViews;
        this.size = canvasSize;
        this.appWidgetId = widgetId;
        this.views = rootViews;
    }

    @Override
    public final void onFramesLoaded(List frames) {
        if (frames != null && !frames.isEmpty()) {
            // One counter is shared by all tasks started from this call, and it ends up holding
            // how many tasks were submitted.
            AtomicInteger atomicInt = new AtomicInteger();
            Context ctx = this.context;
            // The corner radius is 15dp converted to pixels for this context, and every frame in
            // the batch uses it.
            int radius = DensityUtils.dpToPx(ctx, 15.0f);
            int i = 0;
            while (true) {
                if (i >= frames.size()) {
                    break;
                }
                Pair pair2 = (Pair) frames.get(i);
                Bitmap frameBmp = (Bitmap) pair2.second;
                // Null or recycled frames are skipped, so they start no task and leave their item
                // views empty.
                if (frameBmp != null && !frameBmp.isRecycled()) {
                    // The key has the same path + "_" + index form used when the item views were
                    // created, for example "a.gif_4". A frame index that has no item in the map is
                    // skipped.
                    String cacheKey = (String) this.pair.first + "_" + pair2.first;
                    RemoteViews cachedRv = (RemoteViews) this.itemViews.get(cacheKey);
                    if (cachedRv != null) {
                        // The counter is raised before the task is submitted, so each task
                        // receives a count that already includes itself.
                        atomicInt.incrementAndGet();
                        TaskExecutor.runInBackground(new BitmapLoadTask(this.widget, radius, ctx,
                                frameBmp, this.size, cacheKey, cachedRv,
                                this.appWidgetId, this.views, atomicInt));
                    }
                }
                i++;
            }
        }
    }
}
