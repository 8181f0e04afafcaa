package app.model2;

import android.content.Context;
import android.widget.RemoteViews;

import bundle.support.Handler2;
import bundle.support.Result;
import widget3.WidgetSize;

/**
 * Step that writes the renderer's texts and view visibilities into the shared views.
 */
public final class WidgetTextStep extends Handler2 {

    public final BaseWidget render;
    public final RemoteViews views;
    public final Result result;

    public WidgetTextStep(final BaseWidget render, final RemoteViews views, final Result result) {
        super();
        this.render = render;
        this.views = views;
        this.result = result;
    }

    @Override
    public Result createResult() {
        render.applyTexts(views);
        render.applyVisibilities(views);
        return result;
    }
}
