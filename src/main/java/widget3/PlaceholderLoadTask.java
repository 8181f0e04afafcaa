/*
 * Draws a scaled bitmap of the given view into the mw_placeholder image of the RemoteViews. It
 * then posts a SuitDispatchTask, with mode argument 2, that carries the callback, the views and
 * the widget ID. If drawing runs out of memory, it builds a message with the renderer's style,
 * size, background count and elapsed milliseconds, reports it and rethrows.
 */
package widget3;

import android.util.Size;
import android.view.View;
import android.widget.RemoteViews;

import analytics2.BitmapUtils;

import app.main.Analytics;
import app.model.WidgetData;
import app.model2.BaseWidget;
import app.model2.RemoteViewsCallback;
import app.melnetix.SuitDispatchTask;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.tools.ExceptionUtil;

import executor.TaskExecutor;

public final class PlaceholderLoadTask implements Runnable {
    public final View view;
    public final Size size;
    public final RemoteViews remoteViews;
    public final RemoteViewsCallback callback;
    public final int appWidgetId;
    public final BaseWidget renderer;
    public final WidgetSize sizeType;
    public final WidgetData widgetData;
    public final long startTime;

    /**
     * The callback must be a RenderCallbackAdapter but is stored under the wider
     * RemoteViewsCallback type.
     */
    public PlaceholderLoadTask(View view, Size size, RemoteViews remoteViews, RenderCallbackAdapter callback, int appWidgetId, BaseWidget widgetModel, WidgetSize sizeType, WidgetData widgetData, long startTime) {
        this.view = view;
        this.size = size;
        this.remoteViews = remoteViews;
        this.callback = callback;
        this.appWidgetId = appWidgetId;
        this.renderer = widgetModel;
        this.sizeType = sizeType;
        this.widgetData = widgetData;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        try {
            // The bitmap is placed before the dispatch task is posted, so the dispatch only runs
            // when drawing succeeded.
            this.remoteViews.setImageViewBitmap(R.id.mw_placeholder, BitmapUtils.viewToScaledBitmap(this.view, this.size.getWidth(), this.size.getHeight(), 0.0F, 0.8F));
            TaskExecutor.post(new SuitDispatchTask(this.callback, this.remoteViews, this.appWidgetId, 2));
        } catch (OutOfMemoryError e) {
            // Null checks on sizeType and bgInfos keep message building from failing while the OOM
            // is being handled.
            String msg = "getPlaceholderRemotesView widget:[" + (this.renderer.sizeType == null ? "null" : this.renderer.sizeType.name()) + "],size:[" + this.sizeType.name() + "],bgCount:[" + (this.widgetData.bgInfos == null ? 0 : this.widgetData.bgInfos.size()) + "],timeConsuming:[" + (System.currentTimeMillis() - this.startTime) + "]";
            new ExceptionUtil.OOMException(msg, e);
            Analytics.onException();
            // Rethrown so the failure still reaches the caller; no dispatch task is posted in this
            // case.
            throw e;
        }
    }
}
