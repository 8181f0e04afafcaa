/*
 * A step in a widget-rendering chain that applies the renderer's recorded per-view method calls to
 * the RemoteViews. It then returns the shared Result unchanged so the next step receives it.
 */
package app.model2;

import android.widget.RemoteViews;

import bundle.support.Handler2;
import bundle.support.Result;

import java.util.Map;

public final class WidgetColorStep extends Handler2 {

    public final BaseWidget render;
    public final RemoteViews views;
    public final Result result;

    public WidgetColorStep(final BaseWidget render, final RemoteViews views, final Result result) {
        super();
        this.render = render;
        this.views = views;
        this.result = result;
    }

    @Override
    public Result createResult() {
        final RemoteViews remoteViews = views;
        // methodCalls maps a view id to a method name plus value; a null map means the step
        // applies nothing and only passes the Result on.
        final Map<Integer, BaseWidget.MethodCall> methodCalls = render.methodCalls;
        if (null != methodCalls) {
            for (final Map.Entry<Integer, BaseWidget.MethodCall> entry : methodCalls.entrySet()) {
                final BaseWidget.MethodCall methodCall = entry.getValue();
                // Each entry is tried on its own, so an exception from one entry is swallowed and
                // the loop moves on to the next. Values that are not Integer are skipped without
                // any call.
                try {
                    // Only integer arguments are applied
                    if (methodCall.value instanceof Integer) {
                        remoteViews.setInt(entry.getKey(), methodCall.methodName, ((Integer) methodCall.value).intValue());
                    }
                } catch (Exception e) {
                }
            }
        }

        return result;
    }
}
