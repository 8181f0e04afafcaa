/*
 * Shows an image behind a fixed crop frame that the user can pan and pinch, and returns the framed
 * part either as normalized coordinates or as a bitmap. setSrcPath builds a Glide request. The
 * next onDraw sizes and submits that request in getSrcLayer and hands the future to a
 * BitmapScaleTask on TaskExecutor. Once sourceBitmap and srcWidth/srcHeight are set, onDraw lays
 * out the frame (interestRect) and the base imageMatrix whenever the view size changes, draws the
 * image through imageMatrix followed by touchMatrix, and then masks the area outside the frame.
 * onTouchEvent edits only touchMatrix, constrainMatrix clamps it, and getPartRegion and
 * getPartBitmap read the same two matrices.
 */
package com.telnerex.magicwidgets.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.DrawableRes;

import analytics2.BitmapUtils;
import analytics2.ImageSize;


import app.ui.click.BitmapScaleTask;

import com.bumptech.glide.request.FutureTarget;

import display.DensityUtils;
import logging.Logger;
import executor.TaskExecutor;

public class CropPartView extends View {

    /**
     * Passed as the array offset to getPixels and createBitmap, so pixel data starts at index 0 of
     * the array.
     */
    public static final int NO_FLAG = 0;

    /**
     * Within this class, onDrawEnd is called after each draw that paints the bitmap, and
     * onTransformStart is called on each ACTION_DOWN that reaches gesture handling.
     */
    public interface OnPartListener {
        /** The image is in and about to be drawn: from now on a crop can be confirmed. */
        default void onDrawStart() {
        }

        /** The image has been drawn. */
        default void onDrawEnd() {
        }

        /** A pan or pinch starts. */
        default void onTransformStart() {
        }
    }

    public OnPartListener listener;
    public String srcPath;
    /**
     * Pending Glide future. While it is non-null, getSrcLayer does not submit again; setSrcPath
     * cancels it and clears it.
     */
    public FutureTarget<Bitmap> loadTask;
    public com.bumptech.glide.RequestBuilder<Bitmap> loadRequest;
    public Bitmap sourceBitmap;
    /**
     * Pixel size of the loaded source. Frame layout and touch handling stay inactive while either
     * value is zero or less.
     */
    public int srcWidth, srcHeight;
    /**
     * View size that the frame and imageMatrix were last built for; it is null until the first
     * draw.
     */
    public ImageSize viewSize;
    public Bitmap shapeBitmap;
    /**
     * imageMatrix maps source pixels into the view so the image covers the frame. touchMatrix
     * holds the user's pan and zoom in view coordinates and is applied after imageMatrix.
     */
    public final Matrix imageMatrix = new Matrix(), // init image matrix
            touchMatrix = new Matrix(); // touch matrix

    /**
     * Frame width divided by height; on each draw it is replaced by the shape bitmap's ratio when
     * a shape is set. maxScale caps the displayed image width at that many frame widths.
     */
    public float aspectRatio =1f,  // interesting aspect ratio
            maxScale = 4.0f; // max scale value
    /**
     * Canvas bitmap limits, read on the first draw; both stay -1 until then.
     */
    public int maxBitmapWidth = -1, maxBitmapHeight = -1;
    /**
     * Pivot of the current gesture. The value (-1, -1) means there is no active drag, so
     * one-finger moves are ignored until a new ACTION_DOWN.
     */
    public final PointF touchPoint = new PointF(-1, -1);
    public float downX = 0f, downY = 0f;
    /**
     * Finger distance at the previous pinch step; ACTION_POINTER_DOWN seeds it.
     */
    public double pinchDistance;

    /**
     * Image bounds after imageMatrix only, plus the image's top-left and top-right corners as x,y
     * pairs. constrainMatrix maps both through touchMatrix into mappedRect and mappedPoints.
     */
    public final RectF imageRect = new RectF(); // matrix image
    public final float[] imagePoints = new float[4];
    public final RectF mappedRect = new RectF(); // map matrix after touch
    public final float[] mappedPoints = new float[4];

    public final Matrix drawMatrix = new Matrix();
    /**
     * interestRect is the crop frame in view coordinates. circleRect is the same frame inset by
     * half the stroke width, so the border stroke lies inside the frame.
     */
    public final RectF interestRect = new RectF(),
            circleRect = new RectF();
    public boolean circleMode = false;

    public Paint borderPaint, maskPaint;
    /**
     * Border thickness in pixels, converted from 0.67 dp.
     */
    public final int strokeWidth = DensityUtils.dpToPx(getContext(), 0.67f);
    public final int touchSlop;

    public CropPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /**
     * Emptying the frame makes getPartRegion use the whole view for as long as interestRect stays
     * empty.
     */
    public void setInterestArea(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        interestRect.setEmpty();
    }

    public void setCircleArea(boolean circle) {
        this.circleMode = circle;
    }

    /**
     * Kept at 1 or more so the upper zoom bound in constrainMatrix is never below its lower bound
     * of one frame width.
     */
    public void setMaxScale(float scale) {
        maxScale = Math.max(scale, 1.0f);
    }

    /**
     * -1 clears the shape. Otherwise the decoded drawable's alpha becomes the crop mask and its
     * proportions set aspectRatio.
     */
    public void setImageShapeHolder(@DrawableRes int shapeHolderId) {
        if (shapeHolderId != -1) {
            shapeBitmap = BitmapFactory.decodeResource(getResources(), shapeHolderId);
        } else {
            shapeBitmap = null;
        }
    }

    /**
     * Submits the Glide request once per loadRequest, sized to the view and capped by the canvas
     * limits. onDraw must have read maxBitmapWidth/Height before calling this method.
     */
    private void getSrcLayer() {
        if (loadTask == null && loadRequest != null) {
            int reqWidth = getWidth();
            int reqHeight = getHeight();

            Logger.e("CropPartView", "req size (" + reqWidth + "x" + reqHeight + ")");
            ImageSize srcSize = BitmapUtils.getImageSize(srcPath);
            if (srcSize.width > 0 && srcSize.height > 0) {
                int targetWidth, targetHeight;
                float baseScale = 1.0f;

                // Downscales so the decoded pixel count roughly matches the view's. For example, a
                // 4000x3000 source in a 1080x1920 view gives sqrt(2073600 / 12000000) ≈ 0.416,
                // which yields a 1662x1247 target.
                int sliceArea = reqWidth * reqHeight;
                int srcArea = srcSize.width * srcSize.height;
                if (srcArea > sliceArea) {
                    baseScale = (float) Math.sqrt(sliceArea * 1.0f / srcArea);
                    targetWidth = (int) (srcSize.width * baseScale);
                    targetHeight = (int) (srcSize.height * baseScale);
                } else {
                    targetWidth = srcSize.width;
                    targetHeight = srcSize.height;
                }

                // When a canvas limit is unknown, the target itself is used, so the factor on that
                // axis is 1. Otherwise the image is shrunk further to fit the limit but is never
                // enlarged.
                int maxWidth, maxHeight;
                if (maxBitmapWidth > 0) {
                    maxWidth = maxBitmapWidth;
                } else {
                    maxWidth = targetWidth;
                }

                if (maxBitmapHeight > 0) {
                    maxHeight = maxBitmapHeight;
                } else {
                    maxHeight = targetHeight;
                }

                float scaleX = maxWidth * 1.0f / targetWidth;
                float scaleY = maxHeight * 1.0f / targetHeight;
                float scale = Math.min(scaleX, scaleY);
                scale = Math.min(scale, 1.0f);

                targetWidth = (int) (srcSize.width * (scale * baseScale));
                targetHeight = (int) (srcSize.height * (scale * baseScale));
                loadTask = loadRequest.submit(targetWidth, targetHeight);
            } else {
                loadTask = loadRequest.submit();
            }

            FutureTarget<Bitmap> task = loadTask;
            // The task receives this view, the pending future and the view size at submission
            // time.
            TaskExecutor.execute(new BitmapScaleTask(this, task, reqWidth, reqHeight));
        }
    }

    /**
     * <p>fix Matrix when scale or translate instance </p>
     */
    public final void constrainMatrix() {
        // re-constrain images region
        final Matrix matrix = touchMatrix;
        // The mapped top-edge length divided by the frame width gives the displayed image width in
        // frame widths. For example, a 1440 px wide image over a 1080 px frame gives 1.33.
        matrix.mapPoints(mappedPoints, imagePoints);

        float lenX = mappedPoints[0] - mappedPoints[2];
        float lenY = mappedPoints[1] - mappedPoints[3];
        lenX = Math.abs(lenX);
        lenY = Math.abs(lenY);
        float lenB = (float) Math.sqrt(lenX * lenX + lenY * lenY);
        lenB = lenB / interestRect.width();

        // Rescales around the gesture pivot so the ratio lands exactly on its bound. For example,
        // a ratio of 5 with maxScale 4 gives a factor of 4 / 5 = 0.8.
        if (lenB > maxScale) {
            float nScale = maxScale / lenB;
            matrix.postScale(nScale, nScale, touchPoint.x, touchPoint.y);
        } else if (lenB < 1f) {
            float nScale = 1 / lenB;
            matrix.postScale(nScale, nScale, touchPoint.x, touchPoint.y);
        }

        // Computed after the zoom clamp. On each axis, an image smaller than the frame is centered
        // on it; otherwise any gap between an image edge and the matching frame edge is closed,
        // with left or top checked first.
        float deltaX = 0f;
        float deltaY = 0f;
        matrix.mapRect(mappedRect, imageRect);
        if (mappedRect.width() < interestRect.width()) {
            if (mappedRect.centerX() != interestRect.centerX()) {
                deltaX = interestRect.centerX() - mappedRect.centerX();
            }
        } else {
            if (mappedRect.left > interestRect.left) {
                deltaX = interestRect.left - mappedRect.left;
            } else if (mappedRect.right < interestRect.right) {
                deltaX = interestRect.right - mappedRect.right;
            }
        }

        if (mappedRect.height() < interestRect.height()) {
            if (mappedRect.centerY() != interestRect.centerY()) {
                deltaY = interestRect.centerY() - mappedRect.centerY();
            }
        } else {
            if (mappedRect.top > interestRect.top) {
                deltaY = interestRect.top - mappedRect.top;
            } else if (mappedRect.bottom < interestRect.bottom) {
                deltaY = interestRect.bottom - mappedRect.bottom;
            }
        }

        if (deltaX != 0f || deltaY != 0f) {
            matrix.postTranslate(deltaX, deltaY);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // read the maximum bitmap size of the canvas
        if (maxBitmapWidth < 0 || maxBitmapHeight < 0) {
            maxBitmapWidth = canvas.getMaximumBitmapWidth();
            maxBitmapHeight = canvas.getMaximumBitmapHeight();
        }

        getSrcLayer();
        if (shapeBitmap != null && shapeBitmap.getHeight() != 0) {
            aspectRatio = shapeBitmap.getWidth() * 1.0f / shapeBitmap.getHeight();
        }

        // check view layout change
        ImageSize nsvs = viewSize;
        Matrix imgMtx = imageMatrix;
        int offset = strokeWidth;
        RectF clipRect = circleRect;
        RectF areaRect = interestRect;
        // The frame and base matrix are rebuilt only when the view size differs from the recorded
        // viewSize, so touchMatrix is left as it is.
        if (nsvs == null || nsvs.width != getWidth() || nsvs.height != getHeight()) {
            nsvs = new ImageSize(getWidth(), getHeight());
            viewSize = nsvs;
            if (srcWidth > 0 && srcHeight > 0) {
                float baseScale,  // base scale for bitmaps
                        baseWidth, baseHeight,
                        baseStartX, baseStartY;
                // The frame is the largest rectangle with ratio aspectRatio that fits the view,
                // centered in it. For example, a 1080x1920 view with ratio 1 gives baseScale 1080
                // and the frame (0, 420, 1080, 1500).
                baseScale = Math.min(nsvs.width * 1.0f / aspectRatio, nsvs.height * 1.0f);

                baseWidth = baseScale * aspectRatio;
                baseHeight = baseScale * 1.0f;
                baseStartX = (nsvs.width - baseWidth) / 2f;
                baseStartY = (nsvs.height - baseHeight) / 2f;

                areaRect.set(baseStartX, baseStartY, baseStartX + baseWidth, baseStartY + baseHeight);
                clipRect.set(areaRect.left + offset / 2f, areaRect.top + offset / 2f,
                        areaRect.right - offset / 2f, areaRect.bottom - offset / 2f);

                final int srcw = srcWidth;
                final int srch = srcHeight;
                float scalex = baseWidth / srcw;
                float scaley = baseHeight / srch;
                // The larger factor makes the image cover the frame on both axes. A 4000x3000
                // source in that frame gives max(0.27, 0.36) = 0.36, so the image is 1440x1080. It
                // is then offset by (-180, 420) so it shares the frame's center.
                baseScale = Math.max(scalex, scaley);

                imgMtx.reset();
                imgMtx.postScale(baseScale, baseScale);

                final float centerX = srcw * baseScale;
                final float centerY = srch * baseScale;
                float offsetX = areaRect.centerX() - centerX / 2f;
                float offsetY = areaRect.centerY() - centerY / 2f;
                imgMtx.postTranslate(offsetX, offsetY);

                RectF srcRect = new RectF(0, 0, srcw, srch);
                RectF destRect = imageRect;
                imgMtx.mapRect(destRect, srcRect);
                // Only the top edge is stored; constrainMatrix measures the displayed width from
                // it.
                imagePoints[0] = destRect.left;
                imagePoints[1] = destRect.top;
                imagePoints[2] = destRect.right;
                imagePoints[3] = destRect.top;
            }
        }

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            // Applies the base fit first and then the user transform, in the same order that
            // getPartRegion uses.
            Matrix drawMatrix = this.drawMatrix;
            drawMatrix.set(imgMtx);
            drawMatrix.postConcat(touchMatrix);
            canvas.drawBitmap(sourceBitmap, drawMatrix, null);
            if (listener != null) {
                listener.onDrawEnd();
            }
        }

        if (aspectRatio > 0f) {
            if (borderPaint == null) {
                borderPaint = new Paint();
                borderPaint.setColor(Color.WHITE);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(offset);
                borderPaint.setAntiAlias(true);

                maskPaint = new Paint();
                maskPaint.setColor(0x7F000000);
            }

            // Shape mode draws an opaque black layer and punches the shape out of it with DST_OUT.
            // drawShapeHolder fits the shape to the whole canvas, not to the frame. maskPaint is
            // then set back to translucent black for the other modes.
            if (shapeBitmap != null) {
                int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), new Paint());
                maskPaint.setColor(Color.BLACK);
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), maskPaint);
                maskPaint.setColor(0x7F000000);
                drawShapeHolder(canvas, PorterDuff.Mode.DST_OUT);
                canvas.restoreToCount(saveCount);
            } else if (circleMode) {
                int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), new Paint());
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), maskPaint);
                borderPaint.setStyle(Paint.Style.FILL);
                borderPaint.setColor(Color.TRANSPARENT);
                borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawCircle((clipRect.left + clipRect.right) / 2f, (clipRect.top + clipRect.bottom) / 2f, clipRect.width() / 2f, borderPaint);
                canvas.restoreToCount(saveCount);
                borderPaint.setColor(Color.WHITE);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setXfermode(null);
                canvas.drawCircle((clipRect.left + clipRect.right) / 2f, (clipRect.top + clipRect.bottom) / 2f, clipRect.width() / 2f, borderPaint);
            } else {
                // Rectangle mode draws four bands around the frame, leaving the frame itself
                // undimmed.
                canvas.drawRect(0f, 0f, canvas.getWidth(), areaRect.top, maskPaint);
                canvas.drawRect(0f, areaRect.bottom, canvas.getWidth(), canvas.getHeight(), maskPaint);
                canvas.drawRect(0f, areaRect.top, areaRect.left, areaRect.bottom, maskPaint);
                canvas.drawRect(areaRect.right, areaRect.top, canvas.getWidth(), areaRect.bottom, maskPaint);

                canvas.drawRect(clipRect, borderPaint);
            }
        }
    }

    /**
     * Scales the shape uniformly to fit the canvas and centers it. For example, a 500x500 shape on
     * a 1080x1920 canvas scales by min(2.16, 3.84) = 2.16 and lands at (0, 420, 1080, 1500), which
     * matches a square frame. In getPartBitmap the canvas is the crop size, so the shape fills the
     * crop.
     */
    public final void drawShapeHolder(Canvas canvas, PorterDuff.Mode mode) {
        Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect shapeRect = new Rect(0, 0, shapeBitmap.getWidth(), shapeBitmap.getHeight());
        RectF canvasRect = new RectF();
        float hScal = canvas.getWidth() * 1f / shapeRect.width();
        float vScal = canvas.getHeight() * 1f / shapeRect.height();
        float scal = Math.min(hScal, vScal);
        float scaledWidth = shapeRect.width() * scal;
        float scaledHeight = shapeRect.height() * scal;
        canvasRect.left = (canvas.getWidth() - scaledWidth) / 2f;
        canvasRect.top = (canvas.getHeight() - scaledHeight) / 2f;
        canvasRect.right = canvasRect.left + scaledWidth;
        canvasRect.bottom = canvasRect.top + scaledHeight;
        shapePaint.setXfermode(new PorterDuffXfermode(mode));
        canvas.drawBitmap(shapeBitmap, shapeRect, canvasRect, shapePaint);
        shapePaint.setXfermode(null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Until an image is loaded and laid out, events get the default View handling.
        if (!isEnabled() || sourceBitmap == null
                || viewSize == null || srcWidth <= 0 || srcHeight <= 0) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTransformStart();
                }
                if (event.getPointerCount() == 1) {
                    downX = event.getX();
                    downY = event.getY();
                    touchPoint.x = event.getX();
                    touchPoint.y = event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // One-finger moves within touchSlop of the down point are ignored.
                if (event.getPointerCount() > 1 || Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    if (event.getPointerCount() > 1) {
                        // A pinch pivots on the finger midpoint and zooms by the new distance over
                        // the previous one. For example, 200 px growing to 250 px gives 1.25;
                        // storing len makes each step relative to the last step.
                        float tX = (event.getX(0) + event.getX(1)) / 2;
                        float tY = (event.getY(0) + event.getY(1)) / 2;
                        touchPoint.x = tX;
                        touchPoint.y = tY;
                        float lenX = Math.abs(event.getX(0) - event.getX(1));
                        float lenY = Math.abs(event.getY(0) - event.getY(1));
                        double len = Math.sqrt(lenX * lenX + lenY * lenY);

                        // scale matrix
                        float scale = (float) (len / pinchDistance);
                        pinchDistance = len;
                        touchMatrix.postScale(scale, scale, tX, tY);
                        constrainMatrix();
                        invalidate();
                    } else if (touchPoint.x != -1 || touchPoint.y != -1) {
                        float tX = event.getX();
                        float tY = event.getY();

                        // translate matrix
                        touchMatrix.postTranslate(tX - touchPoint.x, tY - touchPoint.y);
                        constrainMatrix();
                        invalidate();
                        touchPoint.x = tX;
                        touchPoint.y = tY;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (event.getPointerCount() > 1) {
                    float lenX = Math.abs(event.getX(0) - event.getX(1));
                    float lenY = Math.abs(event.getY(0) - event.getY(1));
                    pinchDistance = Math.sqrt(lenX * lenX + lenY * lenY);
                }
                break;
            }
        }

        // On the end of a gesture or a lifted pointer, the sentinel and down point are reset.
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            boolean performClick = Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop;
            invalidate();
            touchPoint.x = -1;
            touchPoint.y = -1;
            downX = 0f;
            downY = 0f;
        }
        // Returning true keeps the rest of this gesture's events coming to this view.
        return true;
    }

    /**
     * Returns the framed part as fractions of the displayed image. For example, an image at (-180,
     * 420, 1260, 1500) under the frame (0, 420, 1080, 1500) overlaps at (0, 420, 1080, 1500),
     * which shifts to (180, 0, 1260, 1080) and divides by 1440x1080 into (0.125, 0, 0.875, 1).
     */
    public RectF getPartRegion() {
        if (sourceBitmap != null && viewSize != null) {
            RectF normalizedRegion = new RectF(0, 0, srcWidth, srcHeight);
            Matrix displayMatrix = new Matrix();
            displayMatrix.set(imageMatrix);
            displayMatrix.postConcat(touchMatrix);
            displayMatrix.mapRect(normalizedRegion);

            RectF croppingArea = interestRect.isEmpty() ? new RectF(0, 0, viewSize.width, viewSize.height) : interestRect;
            // calculate: cropping area and show between region
            RectF intersection = new RectF();
            intersection.setIntersect(normalizedRegion, croppingArea);
            // Returns null when the frame and the image do not overlap.
            if (intersection.isEmpty()) return null;
            // convert region to normalized coordinate system
            intersection.offset(-normalizedRegion.left, -normalizedRegion.top);
            float allScaledWidth = normalizedRegion.width();
            float allScaledHeight = normalizedRegion.height();
            float left = intersection.left / allScaledWidth;
            float top = intersection.top / allScaledHeight;
            float width = intersection.width() / allScaledWidth;
            float height = intersection.height() / allScaledHeight;

            // Keeps the right and bottom edges at or below 1 despite float error.
            width = Math.min(width, 1f - left);
            height = Math.min(height, 1f - top);
            return new RectF(left, top, left + width, top + height);
        }
        return null;
    }

    /**
     * Cancels any pending future so that getSrcLayer submits the new request on the draw that
     * invalidate schedules.
     */
    public void setSrcPath(String sourcePath) throws IllegalThreadStateException {
        this.srcPath = sourcePath;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadRequest = com.bumptech.glide.Glide.with(this)
                .asBitmap().load(sourcePath);
        invalidate();
    }

    public void setListener(OnPartListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Multiplies the fractions by sourceBitmap's own pixel size. For example, with a width of
     * 1662, a left of 0.125 and a width of 0.75 give left 207 and width 1246.
     */
    public Bitmap getPartBitmap() {
        RectF partRegion = getPartRegion();
        // getPartRegion returns null when sourceBitmap is null, so isRecycled is reached only for
        // a non-null bitmap.
        if (partRegion == null || sourceBitmap.isRecycled()) return null;

        int left = (int) (sourceBitmap.getWidth() * partRegion.left);
        int top = (int) (sourceBitmap.getHeight() * partRegion.top);
        int width = (int) (sourceBitmap.getWidth() * partRegion.width());
        int height = (int) (sourceBitmap.getHeight() * partRegion.height());
        // Truncation can leave the edge past the bitmap, so width and height are clamped to the
        // remaining pixels.
        width = Math.min(width, sourceBitmap.getWidth() - left);
        height = Math.min(height, sourceBitmap.getHeight() - top);
        if (width <= 0 || height <= 0) return null;
        int[] pixels = new int[width * height];
        sourceBitmap.getPixels(pixels, NO_FLAG, width, left, top, width, height);

        Bitmap partBitmap = Bitmap.createBitmap(pixels, NO_FLAG, width, width, height, sourceBitmap.getConfig());
        if (shapeBitmap != null) {
            // Copies the crop into an ARGB_8888 bitmap, then DST_IN keeps crop pixels only where
            // the shape is opaque, so the area outside the shape comes out transparent.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint partPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(partBitmap, 0, 0, partPaint);
            drawShapeHolder(canvas, PorterDuff.Mode.DST_IN);
            return bitmap;
        } else if (circleMode) {
            partBitmap = BitmapUtils.circleCrop(partBitmap);
        }
        return partBitmap;
    }
}
