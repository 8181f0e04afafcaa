/*
 * Runs once a crop has produced its bitmap. The bitmap becomes the item's background image in
 * itemViews. For a widget already placed, the whole widgetViews are then pushed through
 * AppWidgetManager so the home screen shows it.
 */
package app.model2;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RemoteViews;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView;

/**
 * Puts a background item's cropped, rounded bitmap (WidgetCropTask) into the item's views and
 * sends the widget's views to the home screen again.
 */
public final class CroppedBitmapApplyTask implements Runnable {

    public final Bitmap result;
    public final RemoteViews itemViews;
    public final Context context;
    public final int appWidgetId;
    public final RemoteViews widgetViews;
    public final Canvas canvas;
    public final CropPartWithUserEditView cropView;
    public final Bitmap source;

    public CroppedBitmapApplyTask(Bitmap result, RemoteViews itemViews, Context context, int appWidgetId,
                                  RemoteViews widgetViews, Canvas canvas, CropPartWithUserEditView cropView, Bitmap source) {
        this.result = result;
        this.itemViews = itemViews;
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.widgetViews = widgetViews;
        this.canvas = canvas;
        this.cropView = cropView;
        this.source = source;
    }

    @Override
    public void run() {
        // With no bitmap nothing changes: the item's image stays as it was and no update is sent.
        if (result == null) {
            return;
        }
        // The image is set before the update below, so views sent from here already carry the new
        // background.
        itemViews.setImageViewBitmap(R.id.mw_item_bg, result);
        // Previews of the editor have no widget id; only a placed widget is updated.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID && widgetViews != null) {
            // updateAppWidget replaces everything the host shows for this id, so widgetViews must
            // describe the whole widget, not just this item.
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, widgetViews);
        }
    }
}
