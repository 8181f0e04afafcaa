/*
 * Redraws a widget's background image and pushes it to AppWidgetManager. render clears the canvas
 * and lets the DecoratorView draw onto it. It then puts the bitmap into the mw_item_bg image of
 * itemViews and sends widgetViews for widgetId. Last, it detaches the canvas from its bitmap.
 */
package app.widget.render;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.widget.RemoteViews;

import app.editor.DecoratorView;
import app.editor.LayerOperationHandler;

import com.telnerex.magicwidgets.R;

public final class WidgetRenderTask implements LayerOperationHandler {
    public final Canvas canvas;
    public final DecoratorView drawer;
    public final RemoteViews itemViews;
    public final Bitmap bitmap;
    public final Context context;
    public final int widgetId;
    public final RemoteViews widgetViews;

    public WidgetRenderTask(
        Canvas canvas, DecoratorView drawer, RemoteViews itemViews, Bitmap bitmap, Context context, 
        int widgetId, RemoteViews widgetViews) {
      this.canvas = canvas;
      this.drawer = drawer;
      this.itemViews = itemViews;
      this.bitmap = bitmap;
      this.context = context;
      this.widgetId = widgetId;
      this.widgetViews = widgetViews;
    }

    @Override
    public final void render() {
        // Color 0 with CLEAR sets every pixel to transparent, so nothing from the previous drawing
        // shows under the new one.
        this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.drawer.draw(this.canvas);
        this.itemViews.setImageViewBitmap(R.id.mw_item_bg, this.bitmap);
        AppWidgetManager.getInstance(this.context).updateAppWidget(this.widgetId, this.widgetViews);
        // This runs last because drawing needs the bitmap attached. Afterwards this canvas cannot
        // draw until it is given a bitmap again.
        this.canvas.setBitmap(null);
    }
}
