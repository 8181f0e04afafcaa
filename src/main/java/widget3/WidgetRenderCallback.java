/*
 * Runs after a renderer has produced RemoteViews. It applies the renderer's flip intervals, then
 * passes control to renderer.runAfterRender together with a PlaceholderFallbackTask. The task
 * carries the same view, size, callback, widget data and start time, so it can draw the
 * placeholder and deliver the result.
 */
package widget3;

import android.util.Size;
import android.view.View;
import android.widget.RemoteViews;

import app.model.WidgetData;
import app.model2.BaseWidget;
import app.model2.RemoteViewsCallback;

public final class WidgetRenderCallback implements RemoteViewsCallback {
    public final BaseWidget renderer;
    public final View view;
    public final Size size;
    public final WidgetSize sizeType;
    public final RemoteViews remoteViews;
    public final RemoteViewsCallback callback;
    public final WidgetData widgetData;
    public final long startTime;

    public WidgetRenderCallback(BaseWidget widgetModel, View view, Size size, WidgetSize sizeType, RemoteViews remoteViews, RenderCallbackAdapter callback, WidgetData widgetData, long startTime) {
        this.renderer = widgetModel;
        this.view = view;
        this.size = size;
        this.sizeType = sizeType;
        this.remoteViews = remoteViews;
        this.callback = callback;
        this.widgetData = widgetData;
        this.startTime = startTime;
    }

    @Override
    public void render(RemoteViews remoteViews, int appWidgetId) {
        this.renderer.applyFlipIntervals(remoteViews);
        // Two RemoteViews reach runAfterRender: the one stored at construction and, inside the
        // fallback task, the one just passed to render, which also received the flip intervals.
        this.renderer.runAfterRender(this.view, this.size, this.sizeType, appWidgetId, this.remoteViews, new PlaceholderFallbackTask(
                this.view, this.size, remoteViews, this.callback, appWidgetId, this.renderer, this.sizeType, this.widgetData, this.startTime));
    }
}
