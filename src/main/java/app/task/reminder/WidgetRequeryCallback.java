/*
 * Holds the arguments for a widget creation until a requery reports an id, then passes them to
 * MWReceiver.createAppWidget.
 */
package app.task.reminder;

import android.content.Context;

import com.telnerex.magicwidgets.receivers.MWReceiver;

import logging.Logger;
import widget3.WidgetSize;

public final class WidgetRequeryCallback implements MWReceiver.ReceiverMarker {

    public final MWReceiver receiver;

    public final long widgetId;

    public final Context context;

    public final String source;

    public final WidgetSize config;

    public WidgetRequeryCallback(MWReceiver receiver, long widgetId, Context context, String source, WidgetSize config) {
        this.receiver = receiver;
        this.widgetId = widgetId;
        this.context = context;
        this.source = source;
        this.config = config;
    }

    public final void onRequeryResult(int oldId) {
        long newId = widgetId;
        Context localContext = context;
        String localSource = source;
        WidgetSize localConfig = config;
        Logger.info("MWReceiver", "create AppWidget by reQuery [" + oldId + "],set [" + newId + "]");
        // A reported id of 0 ends here after the log, so no widget is created. Otherwise oldId and
        // the stored widgetId are passed in that order.
        if (oldId != 0) {
            MWReceiver.createAppWidget(oldId, newId, localContext, localConfig, localSource);
        }
    }
}
