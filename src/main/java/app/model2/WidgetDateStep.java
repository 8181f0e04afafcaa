package app.model2;

import android.content.Context;
import android.widget.RemoteViews;

import bundle.support.Handler2;
import bundle.support.Result;
import widget3.WidgetSize;

/**
 * Step of the render chain that passes the shared result on unchanged.
 */
public final class WidgetDateStep extends Handler2 {

    public final BaseWidget render;
    public final RemoteViews views;
    public final Result result;

    public WidgetDateStep(final BaseWidget render, final RemoteViews views, final Result result) {
        super();
        this.render = render;
        this.views = views;
        this.result = result;
    }

    @Override
    public Result createResult() {
        // Dates, icons and shadows are drawn into the views' bitmaps when the renderer builds
        // them; RemoteViews take nothing more here.
        return result;
    }
}
