package app.model2;

import android.content.Context;
import android.widget.RemoteViews;

import bundle.support.Handler2;
import bundle.support.Result;
import widget3.WidgetSize;

/**
 * Step that sets the 12- and 24-hour formats of the renderer's clocks.
 */
public final class WidgetTimeStep extends Handler2 {

    public final BaseWidget render;
    public final RemoteViews views;
    public final Result result;

    public WidgetTimeStep(final BaseWidget render, final RemoteViews views, final Result result) {
        super();
        this.render = render;
        this.views = views;
        this.result = result;
    }

    @Override
    public Result createResult() {
        render.applyTimeFormats(views);
        return result;
    }
}
