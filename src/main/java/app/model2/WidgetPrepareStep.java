/*
 * Chain step that calls the BaseWidget's onReset and returns the shared Result for the next step.
 */
package app.model2;

import android.widget.RemoteViews;

import bundle.support.Handler2;
import bundle.support.Result;

public final class WidgetPrepareStep extends Handler2 {

    public final BaseWidget render;
    public final Result result;


    public WidgetPrepareStep(final BaseWidget render, final RemoteViews views, final Result result) {
        super();
        this.render = render;
        this.result = result;
    }

    @Override
    public Result createResult() {
        // In WidgetUpdateTask this runs after the nine view-filling steps and before the color and
        // layout steps.
        render.onReset();
        return result;
    }
}
