package app.model2;

import android.content.Context;
import android.widget.RemoteViews;

import bundle.support.Handler2;
import bundle.support.Result;
import widget3.WidgetSize;

/**
 * Step that adds the renderer's child layouts and sets its flippers' intervals.
 */
public final class WidgetImageStep extends Handler2 {

    public final int appWidgetId;
    public final Context context;
    public final RemoteViews views;
    public final Result result;
    public final BaseWidget render;
    public final WidgetSize size;

    public WidgetImageStep(final int appWidgetId, final Context context, final RemoteViews views, final Result result,
                            final BaseWidget render, final WidgetSize size) {
        super();
        this.appWidgetId = appWidgetId;
        this.context = context;
        this.views = views;
        this.result = result;
        this.render = render;
        this.size = size;
    }

    @Override
    public Result createResult() {
        render.applyChildLayouts(appWidgetId, context, views, size);
        render.applyFlipIntervals(views);
        return result;
    }
}
