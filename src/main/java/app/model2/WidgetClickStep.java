/*
 * One link of the bundle.support handler chain. When the chain reaches it, createResult has the
 * renderer write its extras into the shared RemoteViews for the given size, layout and widget id,
 * then returns the Result the step was built with. The fields only carry those arguments to the
 * call.
 */
package app.model2;

import android.content.Context;
import android.widget.RemoteViews;

import bundle.support.Handler2;
import bundle.support.Result;
import widget3.WidgetSize;

/**
 * Step that lets the renderer add its own extras to the shared views (onRenderExtra: the taps
 * of its parts and the like); the tap on the whole widget is set by the widget's callback.
 */
public final class WidgetClickStep extends Handler2 {

    public final BaseWidget render;
    public final Context context;
    public final RemoteViews views;
    public final WidgetSize size;
    public final int layoutRes;
    public final int appWidgetId;
    public final Result result;

    public WidgetClickStep(final BaseWidget render, final Context context, final RemoteViews views,
                           final WidgetSize size, final int layoutRes, final int appWidgetId, final Result result) {
        super();
        this.render = render;
        this.context = context;
        this.views = views;
        this.size = size;
        this.layoutRes = layoutRes;
        this.appWidgetId = appWidgetId;
        this.result = result;
    }

    @Override
    public Result createResult() {
        // The shared result is returned unchanged, so the next step receives what the previous one
        // passed on.
        render.onRenderExtra(context, views, size, layoutRes, appWidgetId);
        return result;
    }
}
