/*
 * Forwards the frames the GIF loader returns for a home-screen widget to a background
 * WidgetBitmapTask. The task also gets the widget id, canvas size, root RemoteViews, listener and
 * cache key that were captured when this callback was built.
 */
package app.widget.gif;

import android.content.Context;
import android.util.Size;
import android.widget.RemoteViews;

import app.widget.callback.CallbackAdapter;
import com.telnerex.magicwidgets.edit.gif.LoadCallback;

import java.util.List;

import widget.image.WidgetBitmapTask;
import executor.TaskExecutor;

public final class GifLoadCallback implements LoadCallback {

    public final GifWidget widget;
    public final int appWidgetId;
    public final String cacheKey;
    public final Context context;
    public final GifWidget.GifWidgetCallback listener;
    public final Size size;
    public final RemoteViews views;

    public GifLoadCallback(GifWidget widget, String cacheKey, RemoteViews rootViews, int widgetId,
                           Context context, Size canvasSize, CallbackAdapter cb) {
        this.widget = widget;
        this.cacheKey = cacheKey;
        this.views = rootViews;
        this.appWidgetId = widgetId;
        this.context = context;
        this.size = canvasSize;
        this.listener = cb;
    }

    @Override
    public final void onFramesLoaded(List frames) {
        // A null or empty result starts no task, so the widget keeps whatever views it already
        // had, and nothing else happens on that path.
        if (frames != null && !frames.isEmpty()) {
            TaskExecutor.runInBackground(new WidgetBitmapTask(this.appWidgetId, this.context, this.size,
                    this.views, this.listener, this.widget, this.cacheKey, frames));
        }
    }
}
