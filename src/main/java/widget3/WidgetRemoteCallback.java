/*
 * Finishes a widget update once its RemoteViews are ready. If the widget uses premium content,
 * save mode is 2 and the user is not premium, a subscription sub-layout is bound. Otherwise that
 * sub-layout is cleared and a tap opens pendingIntent. The views are then pushed and the widget
 * model is notified through onUpdateBundle. Any Throwable is reported, and an empty layout sized
 * to the widget is pushed in place of the normal one, with a tap jumping into the app.
 */
package widget3;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import app.main.Analytics;
import app.model.WidgetData;
import app.model2.BaseWidget;
import app.pay.PayHelper;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.tools.ExceptionUtil;

import logging.Logger;

public final class WidgetRemoteCallback implements WidgetHelper.WidgetTagOne {
    public final WidgetData widgetData;
    public final Context context;
    public final WidgetSize sizeType;
    public final PendingIntent pendingIntent;
    public final int appWidgetId;
    public final AppWidgetManager appWidgetManager;
    public final Bundle options;
    public final BaseWidget widgetModel;
    public final long startTime;

    public WidgetRemoteCallback(WidgetData widgetData, Context context, WidgetSize sizeType, PendingIntent pendingIntent, AppWidgetManager appWidgetManager, Bundle options, BaseWidget widgetModel, long startTime, int appWidgetId) {
        this.widgetData = widgetData;
        this.context = context;
        this.sizeType = sizeType;
        this.pendingIntent = pendingIntent;
        this.appWidgetManager = appWidgetManager;
        this.options = options;
        this.widgetModel = widgetModel;
        this.startTime = startTime;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void onRemoteViewsReady(RemoteViews remoteViews, int appWidgetId) {
        try {
            // Null views skip the push, but onUpdateBundle below still runs.
            if (remoteViews != null) {
                boolean needBind = false;

                // Any one premium condition is enough, but extra must be non-null with save mode
                // 2. A premium photo frame counts only while no frame is selected.
                if ((this.widgetData.hasVipBg() || this.widgetData.isAppInfoEnabled(this.context)
                        || this.widgetData.isWidgetVip() || (this.widgetData.isPhotoFrameVip() && !this.widgetData.isPhotoFrameSelected()) || this.widgetData.hasVipApp(this.context) || this.widgetData.hasVipPanelInfo()
                        || this.widgetData.isTextLayerVip()) &&
                        (this.widgetData.extra != null && this.widgetData.extra.getSaveMode() == 2)) {

                    needBind = true;
                }

                // Premium users get the normal layout even when the widget holds premium content.
                if (needBind && !PayHelper.isPremium2()) {
                    Logger.e("l", "add sub remoteviews......");
                    WidgetHelper.bindSubLayout(this.context, appWidgetId, remoteViews, this.sizeType);
                } else {
                    // Clearing and hiding the sub-layout removes one bound by an earlier update to
                    // the same views.
                    remoteViews.removeAllViews(R.id.mw_sub_layout);
                    remoteViews.setViewVisibility(R.id.mw_sub_layout, View.GONE);
                    remoteViews.setOnClickPendingIntent(R.id.mw_layout_root, this.pendingIntent);
                }

                WidgetHelper.pushWidgetUpdate(this.appWidgetManager, appWidgetId, remoteViews, this.options, true);

            }
            // Runs whether or not views were pushed, so the model is notified even for null views.
            this.widgetModel.onUpdateBundle(appWidgetId, this.context, this.options, this.sizeType);
            Logger.e("l", "onCallback notifyWidgetUpdate 耗时=" + (System.currentTimeMillis() - this.startTime));
        } catch (Throwable e) {
            String msg = "processRemoteViews onCallback widget:[" + (this.widgetModel.sizeType == null ? "null" : this.widgetModel.sizeType.name()) + "],size:[" + this.sizeType.name() + "],bgCount:[" + (this.widgetData.bgInfos == null ? 0 : this.widgetData.bgInfos.size()) + "],"
                    + "timeConsuming:[" + (System.currentTimeMillis() - this.startTime) + "]";

            new ExceptionUtil.RemoteUpdateException(msg, e);
            Analytics.onException();

            RemoteViews noDataView;
            // Every size other than 4x4 and 4x2 falls back to the 2x2 empty layout.
            if (this.sizeType == WidgetSize.SIZE_4X4) {
                noDataView =
                        new RemoteViews(this.context.getPackageName(), R.layout.mw_widget_layout_4x4_empty);
            } else if (this.sizeType == WidgetSize.SIZE_4X2) {
                noDataView =
                        new RemoteViews(this.context.getPackageName(), R.layout.mw_widget_layout_4x2_empty);
            } else {
                noDataView =
                        new RemoteViews(this.context.getPackageName(), R.layout.mw_widget_layout_2x2_empty);
            }

            // The request code is the widget ID plus a fixed offset. For example, ID 5 gives
            // 2131363301, so each widget gets its own code. This path uses the stored appWidgetId,
            // not the method parameter.
            noDataView.setOnClickPendingIntent(R.id.mw_widget_empty,
                    WidgetHelper.createJumpIntent(this.context, -1L, this.appWidgetId, null, this.sizeType, this.appWidgetId + 2131363296));
            // Pushed with an empty Bundle rather than options, and with false as the last flag,
            // unlike the normal push.
            WidgetHelper.pushWidgetUpdate(this.appWidgetManager, this.appWidgetId, noDataView, new Bundle(), false);
        }
    }
}
