/*
 * Runnable that refreshes one app widget through WidgetHelper.updateWidget, using the size
 * reported by the BgPreviewView.
 */
package widget3;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;

public final class WidgetUpdateTask implements Runnable {

    public final BgPreviewView configSupplier;
    public final Context context;
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;
    public final Bundle options;

    public WidgetUpdateTask(BgPreviewView configSupplier, Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle options) {
        this.configSupplier = configSupplier;
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
        this.options = options;
    }

    @Override
    public void run() {
        // The size is read when the task runs, not when it is built, so it reflects the view's
        // size at that moment.
        WidgetSize sizeType = this.configSupplier.getWidgetSize();
        WidgetHelper.updateWidget(this.context, this.appWidgetManager, this.appWidgetId, sizeType, this.options);
    }
}
