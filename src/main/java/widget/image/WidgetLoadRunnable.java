/*
 * One Runnable that does one of two jobs, chosen by which constructor built it. Kind 0 records an
 * analytics dialog state and loads a template's photo frame; kind 1 applies one loaded GIF frame
 * to an app widget. Constructor arguments are stored in six untyped slots and cast back in run, so
 * each constructor's slot order must match the casts in its case. Kind 1 runnables share one
 * AtomicInteger, and the one that brings it to zero or below ends the batch.
 */
package widget.image;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import logging.Logger;
import app.model.WidgetState;
import app.model2.BaseWidget;
import app.widget.gif.GifWidget;
import app.widget.picker.AnalyticsEvent;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.LoadingView;
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper;
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper.TemplateActionListener;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class WidgetLoadRunnable implements Runnable {
    /**
     * The first constructor sets 0 and the second sets 1; run treats any value other than 0 as the
     * GIF task.
     */
    public final int taskKind;
    // Task 0 uses: arg0 = state, arg1 = info, arg2 = cb, arg3 = loadingView, arg4 = loading, arg5 = photoFrameCallback
    // Task 1 uses: arg0 = gif, arg1 = imageUrl, arg2 = bitmap, arg3 = views, arg4 = updateViews, arg5 = remaining
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;

    public final Context context;
    /**
     * Kind 1 updates this widget id. Kind 0 passes it to loadPhotoFrame as the position argument.
     */
    public final int appWidgetId;

    public WidgetLoadRunnable(Context context, WidgetState state, BaseWidget info, int appWidgetId, TemplateActionListener cb, LoadingView loadingView, AtomicBoolean loading, PhotoFrameRepository.PhotoFrameCallback photoFrameCallback) {
        this.taskKind = 0;
        this.context = context;
        this.appWidgetId = appWidgetId;
        arg0 = state;
        arg1 = info;
        arg2 = cb;
        arg3 = loadingView;
        arg4 = loading;
        arg5 = photoFrameCallback;
    }

    public WidgetLoadRunnable(GifWidget gifWidget, String imageUrl, Bitmap bitmap, RemoteViews views, Context context, int appWidgetId, RemoteViews updateViews, AtomicInteger remaining) {
        this.taskKind = 1;
        this.context = context;
        this.appWidgetId = appWidgetId;
        arg0 = gifWidget;
        arg1 = imageUrl;
        arg2 = bitmap;
        arg3 = views;
        arg4 = updateViews;
        arg5 = remaining;
    }

    @Override public void run() {
        switch (taskKind) {
            case 0:
                WidgetState state = (WidgetState) arg0;
                BaseWidget info = (BaseWidget) arg1;
                int appWidgetId = this.appWidgetId;
                TemplateActionListener callback = (TemplateActionListener) arg2;
                LoadingView loadingView = (LoadingView) arg3;
                AtomicBoolean loading = (AtomicBoolean) arg4;
                PhotoFrameRepository.PhotoFrameCallback photoFrameCallback = (PhotoFrameRepository.PhotoFrameCallback) arg5;
                // The analytics state is written before the load starts. The load always passes 4,
                // unlike the 3-or-4 choice that TemplateClickListener makes.
                TemplateWidgetHelper.dialogState = AnalyticsEvent.SAVE_SUC_AFTER_ONE_VIDEO;
                TemplateWidgetHelper.loadPhotoFrame(state, info, appWidgetId, 4, callback, loadingView, loading, photoFrameCallback);
                break;
            default:
                GifWidget gifWidget = (GifWidget) arg0;
                String url = (String) arg1;
                Bitmap bitmap = (Bitmap) arg2;
                RemoteViews views = (RemoteViews) arg3;
                RemoteViews updateViews = (RemoteViews) arg4;
                AtomicInteger remaining = (AtomicInteger) arg5;
                // The bitmap is cached by image URL and set on views, but the widget manager is
                // sent updateViews, so the caller decides which RemoteViews reaches the widget.
                gifWidget.bitmapCache.put(url, bitmap);
                views.setImageViewBitmap(R.id.mw_item_bg, bitmap);
                AppWidgetManager manager = AppWidgetManager.getInstance(this.context);
                manager.updateAppWidget(this.appWidgetId, updateViews);
                // remaining counts the frame loads still outstanding. With 3 runnables sharing a
                // counter of 3, the third to finish brings it to 0 and logs the clear. Because the
                // test is <= 0, any later decrement past zero logs again.
                if (remaining.decrementAndGet() <= 0) {
                    androidx.activity.q.n(false);
                    Logger.e("GifWidget", "GifLoader clear");
                }
        }
    }
}
