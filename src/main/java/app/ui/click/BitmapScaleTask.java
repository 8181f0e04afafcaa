package app.ui.click;

import android.graphics.Bitmap;

import analytics2.BitmapUtils;

import com.bumptech.glide.request.FutureTarget;
import logging.Logger;
import executor.TaskExecutor;

import com.applovin.impl.au;
import com.telnerex.magicwidgets.base.ui.CropPartView;

/**
 * Waits for the loaded bitmap, scales it down to the pixel budget and the
 * crop view's maximum size, and hands it to the crop view on the main thread.
 */
public final class BitmapScaleTask implements Runnable {
    /**
     * Loads, scales and hands off one bitmap per run; every field is read once per run.
     */
    public final CropPartView cropView;
    public final FutureTarget<Bitmap> future;
    public final int budgetPart;
    public final int budgetFactor;

    public BitmapScaleTask(CropPartView cropView,
                           FutureTarget<Bitmap> future,
                           int budgetPart,
                           int budgetFactor) {
        this.cropView = cropView;
        this.future = future;
        this.budgetPart = budgetPart;
        this.budgetFactor = budgetFactor;
    }

    @Override
    public final void run() {
        // Any failure, including a null bitmap from the future, ends the run without updating the
        // crop view.
        try {
            final FutureTarget<Bitmap> futureCopy = future;
            final int budgetPartCopy = budgetPart;
            final int budgetFactorCopy = budgetFactor;
            Bitmap bitmap = (Bitmap) futureCopy.get();
            Logger.e("CropPartView", "Image size (" +
                    bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
            // Constrain the bitmap for runtime performance.
            // Clip into integer, we don't mind the tiny bit of error.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float sx = 1.0f;
            float sy = 1.0f;

            // At first check the required budget.
            int requiredBudget = budgetPartCopy * budgetFactorCopy;
            // Example: a budget of 1000 * 1000 = 1,000,000 and a 2000x2000 bitmap give scale 0.25
            // and factor 0.5, so 1000x1000.
            int bitmapSize = width * height;
            if (bitmapSize > requiredBudget) {
                float scale = 1.0f * requiredBudget / bitmapSize;
                float factor = (float) Math.sqrt(scale);
                width *= factor;
                height *= factor;
                sx = sx * factor;
                sy = sy * factor;
            }

            // Check if dimensions are also bigger than the max size.
            int maxWidth = cropView.maxBitmapWidth;
            // A non-positive maximum sets no limit on that side.
            if (maxWidth <= 0) {
                maxWidth = width;
            }
            int maxHeight = cropView.maxBitmapHeight;
            if (maxHeight <= 0) {
                maxHeight = height;
            }
            float scaleX = 1.0f * maxWidth / width;
            float scaleY = 1.0f * maxHeight / height;
            // The smaller ratio keeps the aspect ratio while fitting both limits.
            float factor = Math.min(scaleX, scaleY);
            if (factor < 1.0f) {
                sx = sx * factor;
                sy = sy * factor;
            }

            // Make sure the image is not enlarged.
            sx = Math.min(1.0f, sx);
            sy = Math.min(1.0f, sy);

            // sx and sy always get the same factors, so they stay equal and sx alone is passed to
            // the scaler.
            if (sx < 1.0f && sy < 1.0f) {
                bitmap = BitmapUtils.scaleBitmap(bitmap, sx);
            }
            Logger.e("CropPartView", "Image size (" +
                    bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
            // Hand the sized bitmap to the crop view on the main thread.
            final Bitmap sizedBitmap = bitmap;
            // The original future goes along with the sized bitmap.
            TaskExecutor.runOnMainThread(new au(cropView, futureCopy, sizedBitmap, 7));
        } catch (Exception e) {
            // Loading or scaling failures are ignored.
        }
    }
}
