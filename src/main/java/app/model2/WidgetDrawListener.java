/*
 * Bridges CropPartWithUserEditView callbacks to widget bitmap rendering, holding the view, the
 * canvas over the bitmap, and the item and root RemoteViews from renderBackgrounds. Only
 * onTransformStart acts; move and tap do nothing.
 */
package app.model2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RemoteViews;

import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView;

import executor.TaskExecutor;

public final class WidgetDrawListener implements CropPartWithUserEditView.TouchListener {
    public final CropPartWithUserEditView view;
    public final Canvas canvas;
    public final Context context;
    public final Bitmap bitmap;
    public final RemoteViews itemViews;
    /**
     * Carries the appWidgetId that renderBackgrounds passes in this slot.
     */
    public final int index;
    public final RemoteViews views;

    public WidgetDrawListener(CropPartWithUserEditView view, Canvas canvas, Context context, Bitmap bitmap, RemoteViews itemViews,
                              int index, RemoteViews views) {
        this.view = view;
        this.canvas = canvas;
        this.context = context;
        this.bitmap = bitmap;
        this.itemViews = itemViews;
        this.index = index;
        this.views = views;
    }

    @Override
    public void onTransformMove() {

    }

    @Override
    public void onTransformStart() {
        try {
            // Redraws into the canvas, and so the bitmap, before the background task receives it;
            // failures are dropped.
            view.draw(canvas);
            TaskExecutor.runInBackground(new WidgetCropTask(
                    context, view, bitmap, itemViews, index, views, canvas));
        } catch (Exception e) {
        }
    }

    @Override
    public void onTap() {

    }
}
