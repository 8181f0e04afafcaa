/*
 * Forwards a view's click to one callback, together with a source id fixed at construction, so one
 * callback can serve many views.
 */
package app.listener;

import android.view.View;

/**
 * A view's click handed to a binding with the id of the click's source (the binding's cases).
 */
public final class ClickHandler implements View.OnClickListener {

    public interface ClickHandlerCallback {
        void handleClick(int sourceId);
    }

    private final ClickHandlerCallback callback;
    private final int sourceId;

    public ClickHandler(ClickHandlerCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not passed on; only the stored id tells the sources apart.
        callback.handleClick(sourceId);
    }
}
