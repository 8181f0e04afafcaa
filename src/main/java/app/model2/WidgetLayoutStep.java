/*
 * Chain step that lets the BaseWidget bind its own views through onBindViews, using the context,
 * size config and extra. It then passes the shared Result along.
 */
package app.model2;

import android.content.Context;
import android.widget.RemoteViews;

import bundle.support.Handler2;
import bundle.support.Result;

import widget3.WidgetSize;

public final class WidgetLayoutStep extends Handler2 {

    public final BaseWidget render;
    public final Context context;
    public final RemoteViews views;
    public final WidgetSize config;
    public final int extra;
    public final Result result;


    /**
     * When WidgetUpdateTask builds this step, extra receives its appWidgetId.
     */
    public WidgetLayoutStep(final BaseWidget render, final Context context, final RemoteViews views,
                            final WidgetSize config, final int i, final int extra, final Result result) {
        super();
        this.render = render;
        this.context = context;
        this.views = views;
        this.config = config;
        this.extra = extra;
        this.result = result;
    }

    @Override
    public Result createResult() {
        // In WidgetUpdateTask this step is added after WidgetPrepareStep's onReset and
        // WidgetColorStep's setInt calls, so it is the last of the steps to touch the views.
        render.onBindViews(context, views, config, extra);
        return result;
    }

}
