/*
 * run blocks on each Glide target in turn on a worker thread, then posts one block to the main
 * thread that writes the results into the view's fields. Each do flag decides whether a layer is
 * touched at all. A layer whose task or gradient spec no longer matches the view's current one is
 * skipped, so a late load never overwrites a newer one.
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.LinearGradient;

import com.bumptech.glide.request.FutureTarget;
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView;

import analytics2.BitmapUtils;
import gradient.GradientSpec;

/**
 * Loads the layers of a CropPartWithUserEditView off the main thread (the source image, the
 * photo frame, the shape mask, or the gradient that stands for the source), then hands them to
 * the view on the main thread, where the crop area is laid out again and redrawn, and its listener
 * is told (onTransformStart: what it draws is ready, e.g. a widget's offscreen background draws
 * itself into its bitmap). The view may be detached, so the main thread's handler carries it. A
 * layer whose request was replaced meanwhile (the view holds another task) is dropped.
 */
public final class CropBitmapLoader implements Runnable {
    public final CropPartWithUserEditView view;
    public final boolean doSrc;
    public final FutureTarget<Bitmap> srcTask;
    public final int width;
    public final int height;
    public final boolean doFrame;
    public final FutureTarget<Bitmap> frameTask;
    public final boolean doShape;
    public final FutureTarget<Bitmap> shapeTask;
    public final boolean doShader;
    public final GradientSpec srcColor;
    /** A frame or shape is loaded: the crop area takes its ratio. */
    public final boolean existTasks;

    public CropBitmapLoader(CropPartWithUserEditView view, boolean doSrc, FutureTarget<Bitmap> srcTask, int width,
                            int height, boolean doFrame, FutureTarget<Bitmap> frameTask, boolean doShape,
                            FutureTarget<Bitmap> shapeTask, boolean doShader, GradientSpec srcColor, boolean existTasks) {
        this.view = view;
        this.doSrc = doSrc;
        this.srcTask = srcTask;
        this.width = width;
        this.height = height;
        this.doFrame = doFrame;
        this.frameTask = frameTask;
        this.doShape = doShape;
        this.shapeTask = shapeTask;
        this.doShader = doShader;
        this.srcColor = srcColor;
        this.existTasks = existTasks;
    }

    /**
     * Blocks until the target is done, so it belongs on a worker thread. A null task gives null,
     * just as a failure does.
     */
    private static Bitmap get(FutureTarget<Bitmap> task) {
        if (task == null) {
            return null;
        }
        try {
            return task.get();
        } catch (Exception e) {
            // cancelled or failed: the layer stays empty
            return null;
        }
    }

    @Override
    public void run() {
        // Waited on in order: source, frame, shape. A layer whose flag is false is never waited on
        // and stays null.
        final Bitmap src = doSrc ? get(srcTask) : null;
        final Bitmap frame = doFrame ? get(frameTask) : null;
        final Bitmap shape = doShape ? get(shapeTask) : null;
        // The gradient needs a positive size. With a width or height of 0 it stays null, and the
        // shader branch below does nothing.
        final LinearGradient gradient = doShader && width > 0 && height > 0
                ? BitmapUtils.createGradient(srcColor, width, height) : null;
        executor.TaskExecutor.post(() -> {
            // A reference comparison: only the exact target this loader was given counts, so a
            // newer request on the view wins.
            if (doSrc && view.srcTask == srcTask) {
                view.srcBitmap = src;
                // A failed source still clears srcBitmap but keeps the previous view size.
                if (src != null) {
                    view.viewWidth = src.getWidth();
                    view.viewHeight = src.getHeight();
                }
            }
            if (doFrame && view.frameTask == frameTask) {
                view.frameBitmap = frame;
                if (frame != null) {
                    // The frame's whole bitmap becomes the source rectangle; for example, a 300 by
                    // 400 frame gives srcRect (0, 0, 300, 400).
                    view.srcRect.set(0, 0, frame.getWidth(), frame.getHeight());
                }
            }
            if (doShape && view.shapeTask == shapeTask) {
                view.shapeBitmap = shape;
            }
            if (doShader && view.srcColor == srcColor && gradient != null) {
                view.shader = gradient;
                // Runs after the source branch, so when both apply, the gradient's size replaces
                // the size taken from the source bitmap.
                view.viewWidth = width;
                view.viewHeight = height;
            }
            // Runs even when every layer was stale, so the view is laid out again with whatever it
            // now holds.
            view.updateLayout();
            view.invalidate();
            if (view.listener != null) {
                view.listener.onTransformStart();
            }
        });
    }
}
