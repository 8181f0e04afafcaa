/*
 * Runnable that builds a fresh RemoteViews for one app widget and fills it by passing it through a
 * HandlerChain of steps, all holding the same views and Result. The view-filling steps
 * (background, text, image, font, click, time, date, icon, shadow) come first. They are followed
 * by onReset, the setInt method calls and the renderer's own onBindViews. When the chain finishes,
 * WidgetLoadCallback passes the views and appWidgetId on through the RemoteViewsCallback.
 */
package app.model2;

import android.content.Context;
import android.widget.RemoteViews;

import bundle.support.HandlerChain;
import bundle.support.Request;
import bundle.support.Result;

import widget3.WidgetSize;

public final class WidgetUpdateTask implements Runnable {

    public final BaseWidget render;
    public final Context context;
    public final int layoutId;
    public final WidgetSize config;
    public final int appWidgetId;
    public final RemoteViewsCallback style;

    public WidgetUpdateTask(final BaseWidget render, final Context context, final int layoutId,
                            final WidgetSize config, final int appWidgetId, final RemoteViewsCallback style) {
        this.render = render;
        this.context = context;
        this.layoutId = layoutId;
        this.config = config;
        this.appWidgetId = appWidgetId;
        this.style = style;
    }

    @Override
    public void run() {
        final BaseWidget render = this.render;
        final Context context = this.context;
        final int layoutId = this.layoutId;
        final WidgetSize config = this.config;
        final int appWidgetId = this.appWidgetId;
        final RemoteViewsCallback style = this.style;
        // A new RemoteViews is created on every run from this app's package and the given
        // layoutId, rather than reusing one.
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        final HandlerChain chain = new HandlerChain();
        // One Result instance is shared by every step added below and by the final callback.
        final Result result = new Result();

        // The steps fill the views in order; the callback receives them at the end
        chain.add(new WidgetBackgroundStep(appWidgetId, context, remoteViews, result, render, config));
        chain.add(new WidgetTextStep(render, remoteViews, result));
        chain.add(new WidgetImageStep(appWidgetId, context, remoteViews, result, render, config));
        chain.add(new WidgetFontStep(render, remoteViews, result));
        chain.add(new WidgetClickStep(render, context, remoteViews, config, layoutId, appWidgetId, result));
        chain.add(new WidgetTimeStep(render, remoteViews, result));
        chain.add(new WidgetDateStep(render, remoteViews, result));
        chain.add(new WidgetIconStep(render, remoteViews, result));
        chain.add(new WidgetShadowStep(render, remoteViews, result));

        // After the nine view steps: onReset, then the recorded setInt calls, then onBindViews.
        chain.add(new WidgetPrepareStep(render, remoteViews, result));
        chain.add(new WidgetColorStep(render, remoteViews, result));
        // layoutId goes to the step's i parameter and appWidgetId becomes its extra.
        chain.add(new WidgetLayoutStep(render, context, remoteViews, config, layoutId, appWidgetId, result));

        // The callback receives the views the steps filled, along with appWidgetId.
        chain.dispatch(null, new Request(), new WidgetLoadCallback(style, remoteViews, appWidgetId));
    }
}
