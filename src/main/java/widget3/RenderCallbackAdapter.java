/*
 * Adapts RemoteViewsCallback to WidgetRemoteCallback by forwarding each render call to
 * onRemoteViewsReady. It does nothing when the callback is null.
 */
package widget3;

import android.os.Bundle;
import android.widget.RemoteViews;

import app.model2.RemoteViewsCallback;

public final class RenderCallbackAdapter implements RemoteViewsCallback {
    public final WidgetHelper.WidgetTagOne callback;

    public RenderCallbackAdapter(WidgetRemoteCallback callback, Bundle extras) {
        // The cast in render is safe only because this constructor is the sole place the field is
        // set.
        this.callback = callback;
    }

    @Override
    public void render(RemoteViews remoteViews, int appWidgetId) {
        if (this.callback != null) {
            ((WidgetRemoteCallback) this.callback).onRemoteViewsReady(remoteViews, appWidgetId);
        }

    }
}
