/*
 * Chain-completion callback that ignores the Result it gets. It queues, on TaskExecutor, a task
 * built from the stored callback, the filled RemoteViews, the id and the constant 1.
 */
package app.model2;

import android.widget.RemoteViews;

import bundle.support.ResultCallback;
import bundle.support.Result;

import com.applovin.impl.xu;

import executor.TaskExecutor;

public final class WidgetLoadCallback implements ResultCallback {

    /**
     * The RemoteViewsCallback handed down from WidgetUpdateTask, which is given the views once the
     * chain ends.
     */
    public final RemoteViewsCallback style;
    public final RemoteViews views;
    public final int id;

    public WidgetLoadCallback(final RemoteViewsCallback style, final RemoteViews views, final int id) {
        this.style = style;
        this.views = views;
        this.id = id;
    }

    @Override
    public void onResult(final Result result) {
        TaskExecutor.execute(new xu(style, views, id, 1));
    }
}
