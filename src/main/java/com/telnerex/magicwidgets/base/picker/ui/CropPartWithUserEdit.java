/*
 * A touch-driven crop view that loads an image from a path in the background and draws it through
 * two matrices. The image is downscaled to the view's pixel area and the canvas bitmap limits. A
 * base matrix makes the image cover a centred crop rectangle shaped by a frame bitmap, a shape
 * mask or a width/height ratio, and a user matrix holds the pinch, drag and rotate gestures.
 * onDraw drives the flow: it records the canvas limits, starts the load once, relayouts when the
 * size changes, paints the image, masks everything outside the crop area and then overlays the
 * frame, shape or outline. The user edit can be read back as a scale/rotation/offset configuration
 * or as raw matrix values, and restored from either.
 */
package com.telnerex.magicwidgets.base.picker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

import app.common.base.core.DisplayUtils;
import logging.Logger;
import app.common.base.core.thread.ThreadUtils;
import app.gallery.core.App;
import app.gallery.core.ImageRequest;
import app.gallery.core.model.ImageSize;
import app.gallery.core.util.ImageUtils;
import e.d.a.r.b;
import e.e.b.b.e.a.ex2;

import java.io.InputStream;

public class CropPartWithUserEdit extends View {
    /**
     * Image after the background downscale; it is assigned only on the main thread and stays null
     * until a load finishes.
     */
    public Bitmap scaledBitmap;
    public Bitmap shapeBitmap;
    /**
     * View size the current layout was computed for; it is cleared when a new bitmap arrives so
     * the next onDraw reruns updateLayout.
     */
    public ImageSize sourceSize;
    /**
     * Pixel size of scaledBitmap; zero means no image yet, which makes updateLayout return early
     * and onTouchEvent fall through.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * Pending load, also used as a token: a finished load whose task no longer equals this field
     * is discarded.
     */
    public b<Bitmap> loadTask;
    public String srcPath;
    public ImageRequest<Bitmap> bitmapRequest;
    public CropListener listener;
    public Paint highlightPaint;
    public Paint maskPaint;

    /**
     * Drawn as base then user: baseMatrix fits the image to the crop area, and userMatrix adds the
     * gestures in view coordinates.
     */
    public Matrix baseMatrix = new Matrix();
    public Matrix userMatrix = new Matrix();
    /**
     * photoFrame placement goes into baseMatrix; userEditConfig is a saved edit replayed into
     * userMatrix on every layout.
     */
    public PhotoFramePackage.Configuration photoFrame;
    public PhotoFramePackage.Configuration userEditConfig;

    /**
     * Bounds on the length of the user-mapped top image edge measured in crop widths; minScale
     * applies only with a frame, otherwise the minimum is 1.
     */
    public float maxScale = 4;
    public float minScale = 1;
    /**
     * -1 means unknown; the first onDraw reads the real limits from the Canvas.
     */
    public int maxBitmapWidth = -1;
    public int maxBitmapHeight = -1;

    /**
     * Source rect covering the whole frame bitmap, or all zero when the frame failed to decode.
     */
    public Rect frameSrcRect = new Rect();
    public Bitmap frameBitmap;

    /**
     * Crop aspect (width over height) used when neither a frame nor a shape bitmap is set.
     */
    public float defaultRatio = 1;
    public int backgroundColor = Color.BLACK;
    public int highlightColor = Color.WHITE;

    /**
     * Last drag point or two-finger midpoint; (-1, -1) means no gesture is active, which blocks
     * single-finger dragging until the next down.
     */
    public PointF pivot = new PointF(-1F, -1F);
    /**
     * Finger spacing and angle at the previous pinch step; the ratio and the difference give the
     * incremental scale and rotation.
     */
    public double lastDistance;
    public float lastAngle;
    public float downX = 0F;
    public float downY = 0F;
    /**
     * imageRect is the image bounds under baseMatrix only; srcPoints holds its top-left and
     * top-right corners as x, y, x, y for measuring the scale and rotation userMatrix adds.
     */
    public RectF imageRect = new RectF();
    public float[] srcPoints = new float[4];
    /**
     * Scratch outputs from mapping imageRect and srcPoints through userMatrix.
     */
    public RectF transformedRect = new RectF();
    public float[] dstPoints = new float[4];
    public Matrix drawMatrix = new Matrix();
    /**
     * cropInnerRect is cropRect inset by half the border width, so an outline stroked on it stays
     * inside cropRect.
     */
    public RectF cropRect = new RectF();
    public RectF cropInnerRect = new RectF();
    /**
     * Outline stroke width; it is forced to 0 once a shape bitmap is laid out.
     */
    public int borderWidth = DisplayUtils.dpToPx(getContext(), 0.67f);
    public int touchSlop;

    public CropPartWithUserEdit(Context context, AttributeSet attr) {
        super(context, attr);
        setWillNotDraw(false);
        // Single-finger moves within this distance of the down point are ignored, so a tap does
        // not nudge the image.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Starts at most one load per request: it does nothing while a task exists or when no request
     * is set. It runs from onDraw so that getWidth and getHeight are real. When the file's size
     * can't be read, the other request call is used instead of a sized one.
     */
    private void getSrcLayer() {
        if (loadTask == null && bitmapRequest != null) {
            int wantedWidth = getWidth();
            int wantedHeight = getHeight();
            Logger.log("CropPartWithUserEdit", "req size (" + wantedWidth + "x" + wantedHeight + ")");

            ImageSize originSize = ImageUtils.getImageSize(srcPath, false);
            if (originSize.width > 0 && originSize.height > 0) {
                float scale = computeScale(originSize, wantedWidth * wantedHeight, maxBitmapWidth, maxBitmapHeight);
                loadTask = bitmapRequest.O((int) (originSize.width * scale), (int) (originSize.height * scale));
            } else {
                loadTask = bitmapRequest.N();
            }
            // Captured so the background result can be matched against loadTask when it comes
            // back.
            final b task = loadTask;
            ThreadUtils.runInBackground(() -> loadScaledBitmap(task, wantedWidth, wantedHeight));
        }
    }

    /**
     * Runs on a background thread and blocks on the task, then reapplies the computeScale steps
     * because the delivered bitmap can still exceed the budget. Example: a 4000x3000 result in a
     * 1000x1000 view has a budget of 1,000,000, so s0 = sqrt(1e6 / 1.2e7) ≈ 0.289, giving about
     * 1154x866. With larger canvas limits the second factor is 1. Any exception drops the result
     * silently.
     */
    public void loadScaledBitmap(b task, int wantedWidth, int wantedHeight) {
        try {
            Bitmap bt = (Bitmap) task.get();
            Logger.log("CropPartWithUserEdit", "Image size (" + bt.getWidth() + "x" + bt.getHeight() + ")");
            // Downscale to the pixel budget of the view and the canvas bitmap limits
            int thresholdPixels = wantedWidth * wantedHeight;
            int width = bt.getWidth();
            int height = bt.getHeight();
            float s0 = 1.0f;
            if (width * height > thresholdPixels) {
                s0 = (float) Math.sqrt((thresholdPixels * 1.0f) / (width * height));
                width = (int) (width * s0);
                height = (int) (height * s0);
            }
            int widthLimit = maxBitmapWidth > 0 ? maxBitmapWidth : width;
            int heightLimit = maxBitmapHeight > 0 ? maxBitmapHeight : height;
            float scale = Math.min(Math.min((widthLimit * 1.0f) / width, (heightLimit * 1.0f) / height), 1) * s0;
            // Only shrinking happens; a bitmap already within budget is used as is.
            if (scale < 1) {
                bt = ImageUtils.scaleBitmap(bt, scale);
            }
            Logger.log("CropPartWithUserEdit", "Image size (" + bt.getWidth() + "x" + bt.getHeight() + ")");
            final Bitmap scaled = bt;

            ThreadUtils.runOnMainThread(() -> {
                // Discards the result if setSrcPath replaced or cleared the task meanwhile, so a
                // stale image cannot overwrite a newer one.
                if (task != loadTask) return;
                scaledBitmap = scaled;
                imageWidth = scaled.getWidth();
                imageHeight = scaledBitmap.getHeight();
                // Clearing sourceSize forces the next onDraw to lay out again with the new image
                // dimensions.
                sourceSize = null;
                invalidate();
                if (listener != null) {
                    listener.onChanged();
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns s0 * s1, never above 1. s0 shrinks the area to thresholdPixels while keeping the
     * aspect, and s1 further shrinks to fit maxWidth and maxHeight; non-positive limits are
     * ignored. Example: 2000x1000 with a 500,000 budget gives s0 = 0.5 (1000x500), then maxWidth
     * 800 gives s1 = 0.8, so the result is 0.4.
     */
    public final float computeScale(ImageSize size, int thresholdPixels, int maxWidth, int maxHeight) {
        int width = size.width;
        int height = size.height;
        float s0 = 1.0f;
        if (width * height > thresholdPixels) {
            s0 = (float) Math.sqrt((thresholdPixels * 1.0f) / (width * height));
            width = (int) (width * s0);
            height = (int) (height * s0);
        }

        int widthLimit = maxWidth > 0 ? maxWidth : width;
        int heightLimit = maxHeight > 0 ? maxHeight : height;
        float s1 = Math.min(Math.min((widthLimit * 1.0f) / width, (heightLimit * 1.0f) / height), 1);
        return s0 * s1;
    }

    /**
     * The finally block drops the listener and bitmap references even if the cleanup calls throw,
     * so nothing fires or draws afterwards.
     */
    public void release() {
        try {
            ex2.i0(this).n(loadTask);
            if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
                shapeBitmap.recycle();
            }
        } catch (Exception ignored) {
        } finally {
            listener = null;
            scaledBitmap = null;
            shapeBitmap = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Limits are taken from the first canvas and bound every later load.
        if (maxBitmapWidth < 0 || maxBitmapHeight < 0) {
            maxBitmapWidth = canvas.getMaximumBitmapWidth();
            maxBitmapHeight = canvas.getMaximumBitmapHeight();
        }

        // The load is started before the layout check; layout reruns when the view size changes or
        // a new bitmap has cleared sourceSize.
        getSrcLayer();
        if (sourceSize == null || sourceSize.width != getWidth() || sourceSize.height != getHeight()) {
            sourceSize = new ImageSize(getWidth(), getHeight());
            updateLayout();
        }

        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(userMatrix);
            canvas.drawBitmap(scaledBitmap, drawMatrix, null);
        }

        // Paints are created lazily; colour setters called earlier only store the value, which is
        // applied here.
        if (highlightPaint == null) {
            highlightPaint = new Paint();
            highlightPaint.setColor(highlightColor);
            highlightPaint.setStyle(Paint.Style.STROKE);
            highlightPaint.setStrokeWidth(borderWidth);
            highlightPaint.setAntiAlias(true);

            maskPaint = new Paint();
            maskPaint.setColor(backgroundColor);
        }

        // With a shape mask, the crop edges round inward to whole pixels; e.g. a top of 10.4
        // becomes 11 and a bottom of 90.6 becomes 90.
        float top = shapeBitmap == null ? cropRect.top : (float) Math.ceil(cropRect.top);
        float bottom = shapeBitmap == null ? cropRect.bottom : (float) Math.floor(cropRect.bottom);
        float left = shapeBitmap == null ? cropRect.left: (float) Math.ceil(cropRect.left);
        float right = shapeBitmap == null ? cropRect.right :(float) Math.floor(cropRect.right);
        // Four bands cover everything outside the crop area: full width above and below, then left
        // and right between them.
        canvas.drawRect(0, 0, canvas.getWidth(), top, maskPaint);
        canvas.drawRect(0, bottom, canvas.getWidth(), canvas.getHeight(), maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, canvas.getWidth(), bottom, maskPaint);

        // Only one overlay is drawn: the frame if present, else the shape, else the outline.
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, frameSrcRect, cropRect, null);
        } else if (shapeBitmap != null) {
            RectF rect = cropInnerRect;
            Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect src = new Rect(0, 0, shapeBitmap.getWidth(), shapeBitmap.getHeight());
            // DST_IN keeps the pixels already drawn only where the shape bitmap is opaque, cutting
            // the image to the shape inside cropInnerRect.
            newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(shapeBitmap, src, rect, newPaint);
            newPaint.setXfermode(null);
        } else {
            canvas.drawRect(cropInnerRect, highlightPaint);
        }
    }

    /**
     * Needs an image and a measured size. The crop rectangle is the largest centred box with the
     * aspect of the frame, the shape or defaultRatio: a 1080x1920 view with ratio 1 gives scale0 =
     * 1080, so a 1080x1080 box at y = 420. The base scale takes the max so the image covers the
     * crop: a 2000x1000 image gets max(0.54, 1.08) = 1.08, becoming 2160x1080 centred on the box.
     */
    public final void updateLayout() {
        if (imageWidth <= 0 || imageHeight <= 0 || sourceSize == null) return;

        int parentWidth = sourceSize.width;
        int parentHeight = sourceSize.height;
        // The shape mask replaces the outline, so a zero border makes cropInnerRect equal to
        // cropRect.
        if (shapeBitmap != null) {
            borderWidth = 0;
        }

        float w0 = frameBitmap != null ? frameBitmap.getWidth() : (shapeBitmap != null ? shapeBitmap.getWidth() : defaultRatio);
        float h0 = frameBitmap != null ? frameBitmap.getHeight() : (shapeBitmap != null ? shapeBitmap.getHeight() : 1);
        float scale0 = Math.min(parentWidth * 1.0f / w0, parentHeight * 1.0f / h0);

        float scaledWidth = w0 * scale0;
        float scaledHeight = h0 * scale0;
        float offsetX = (parentWidth - scaledWidth) / 2;
        float offsetY = (parentHeight - scaledHeight) / 2;
        cropRect.set(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight);
        cropInnerRect.set(cropRect.left + borderWidth / 2f, cropRect.top + borderWidth / 2f, cropRect.right - borderWidth / 2f, cropRect.bottom - borderWidth / 2f);

        int width = imageWidth;
        int height = imageHeight;
        baseMatrix.reset();
        float scale = Math.max(scaledWidth / (width * 1.0f), scaledHeight / (height * 1.0f));
        baseMatrix.postScale(scale, scale);
        float dy = cropRect.centerY() - (height * scale) / 2;
        float dx = cropRect.centerX() - (width * scale) / 2;
        baseMatrix.postTranslate(dx, dy);

        // The frame's own placement is applied about the crop centre; an offset of 0.5 means
        // centred, measured in crop widths and heights.
        if (photoFrame != null) {
            baseMatrix.postScale(photoFrame.scale, photoFrame.scale, cropRect.centerX(), cropRect.centerY());
            baseMatrix.postRotate(photoFrame.rotation, cropRect.centerX(), cropRect.centerY());
            baseMatrix.postTranslate((photoFrame.offsetX - 0.5f) * cropRect.width(),
                    (photoFrame.offsetY - 0.5f) * cropRect.height());
        }

        // Bounds and top-edge corners under the base matrix only; fitMatrix and getUserEditConfig
        // measure the user edit against these. srcPoints[3] repeats the top y.
        RectF rawImageRect = new RectF(0, 0, width, height);
        baseMatrix.mapRect(imageRect, rawImageRect);
        srcPoints[0] = imageRect.left;
        srcPoints[1] = srcPoints[3] = imageRect.top;
        srcPoints[2] = imageRect.right;

        // Rebuilds userMatrix about the image centre from the saved edit, adding the frame
        // rotation; offsets are fractions of the crop size. Without a saved edit the current
        // userMatrix is left untouched.
        if (userEditConfig != null) {
            userMatrix.reset();
            userMatrix.postScale(userEditConfig.scale, userEditConfig.scale, imageRect.centerX(), imageRect.centerY());
            userMatrix.postRotate(userEditConfig.rotation + (photoFrame != null ? photoFrame.rotation : 0), imageRect.centerX(), imageRect.centerY());
            userMatrix.postTranslate(userEditConfig.offsetX * cropRect.width(),
                    userEditConfig.offsetY * cropRect.height());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed only when the view is enabled and an image is laid out; otherwise
        // View's default handling applies.
        if (isEnabled() && scaledBitmap != null && sourceSize != null && imageWidth > 0 && imageHeight > 0) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1 && Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                        break;
                    }
                    // Pinch scales by the ratio of finger spacing to the previous spacing, e.g.
                    // 200 to 220 gives 1.1 about the midpoint. The scale is clamped straight away,
                    // while the two-finger rotation applies only with a frame.
                    if (event.getPointerCount() > 1) {
                        float x0 = event.getX(0);
                        float y0 = event.getY(0);
                        float x1 = event.getX(1);
                        float y1 = event.getY(1);
                        pivot.x = (x0+x1)/2;
                        pivot.y = (y0+y1)/2;
                        double currentDistance = spacing(event);
                        float scale = (float) (currentDistance / lastDistance);
                        lastDistance = currentDistance;
                        userMatrix.postScale(scale, scale, pivot.x, pivot.y);
                        fitMatrix();
                        if (frameBitmap != null) {
                            float currentAngle = angle(event);
                            userMatrix.postRotate(currentAngle - lastAngle, pivot.x, pivot.y);
                            lastAngle = currentAngle;
                        }
                        invalidate();
                    } else if (pivot.x != -1 || pivot.y != -1) {
                        float x = event.getX();
                        float y = event.getY();
                        userMatrix.postTranslate(x - pivot.x, y - pivot.y);
                        fitMatrix();
                        invalidate();
                        pivot.x = x;
                        pivot.y = y;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (event.getPointerCount() == 1) {
                        pivot.x = downX = event.getX();
                        pivot.y = downY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() > 1) {
                        // Seeds the baseline when the second finger lands, so the first pinch move
                        // has something to compare against.
                        lastDistance = spacing(event);
                        lastAngle = angle(event);
                    }
                    break;
            }

            // On any lift or cancel, the rotation is snapped and the gesture state is reset.
            if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                userMatrix.mapRect(transformedRect, imageRect);
                userMatrix.mapPoints(dstPoints, srcPoints);
                // Snap the rotation to the nearest right angle when it is close to one
                float rotation = angleBetween(dstPoints[0], dstPoints[1], dstPoints[2], dstPoints[3]);
                if (Math.abs(rotation % 90) < 5) {
                    userMatrix.postRotate(-rotation % 90, transformedRect.centerX(), transformedRect.centerY());
                } else if (Math.abs(rotation % 90) > 85) {
                    userMatrix.postRotate(rotation / Math.abs(rotation) * 90 - rotation % 90, transformedRect.centerX(), transformedRect.centerY());
                }

                invalidate();
                pivot.x = -1;
                pivot.y = -1;
                downX = 0;
                downY = 0;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The scale is the user-mapped top-edge length over the crop width; for example, 5 with
     * maxScale 4 is corrected by a further 0.8 about the current pivot.
     */
    public final void fitMatrix() {
        // Clamp the scale, then keep the crop area covered when there is no frame
        userMatrix.mapPoints(dstPoints, srcPoints);
        float scale = (float) distance(dstPoints[0], dstPoints[1], dstPoints[2], dstPoints[3]) / cropRect.width();
        if (scale > maxScale) {
            userMatrix.postScale(maxScale / scale, maxScale / scale, pivot.x, pivot.y);
        } else {
            float min = frameBitmap != null ? minScale : 1;
            if (scale < min) {
                userMatrix.postScale(min / scale, min / scale, pivot.x, pivot.y);
            }
        }

        userMatrix.mapRect(transformedRect, imageRect);
        // Without a frame, each axis is shifted so the image's bounding box covers the crop area,
        // or is centred on it where it is smaller. When the image is rotated, the check uses that
        // axis-aligned box.
        if (frameBitmap == null) {
            float dx = 0, dy = 0;
            if (transformedRect.width() < cropRect.width()) {
                if (transformedRect.centerX() != cropRect.centerX()) {
                    dx = cropRect.centerX() - transformedRect.centerX();
                }
            } else if (transformedRect.left > cropRect.left) {
                dx = cropRect.left - transformedRect.left;
            } else if (transformedRect.right < cropRect.right) {
                dx = cropRect.right - transformedRect.right;
            }

            if (transformedRect.height() < cropRect.height()) {
                if (transformedRect.centerY() != cropRect.centerY()) {
                    dy = cropRect.centerY() - transformedRect.centerY();
                }
            } else if (transformedRect.top > cropRect.top) {
                dy = cropRect.top - transformedRect.top;
            } else if (transformedRect.bottom < cropRect.bottom) {
                dy = cropRect.bottom - transformedRect.bottom;
            }

            if (dx != 0 || dy != 0) {
                userMatrix.postTranslate(dx, dy);
            }
        }
    }

    /**
     * Both helpers use only the first two pointers.
     */
    public final double spacing(MotionEvent event) {
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    public final float angle(MotionEvent event) {
        return angleBetween(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Degrees in (-180, 180] of the vector from the second point to the first.
     */
    public final float angleBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    public final double distance(float x0, float y0, float x1, float y1) {
        float dx = Math.abs(x0 - x1);
        float dy = Math.abs(y0 - y1);
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Overrides View's version: it only sets the colour of the mask outside the crop area.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        if (maskPaint != null) {
            maskPaint.setColor(color);
        }
    }

    public void setDefaultHighlightColor(int color) {
        highlightColor = color;
        if (highlightPaint != null) {
            highlightPaint.setColor(color);
        }
    }

    /**
     * Repeating the same path does nothing. A new path cancels the pending load and builds a
     * request, and the next onDraw starts it through getSrcLayer; with a destroyed Activity the
     * request is null and no load starts.
     */
    public void setSrcPath(String src) {
        if (TextUtils.equals(src, this.srcPath)) return;

        this.srcPath = src;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        Context c = getContext();
        if (c instanceof Activity && ((Activity) c).isDestroyed()) {
            bitmapRequest = null;
        } else {
            bitmapRequest = ex2.i0(this).g();
            bitmapRequest.H = srcPath;
            bitmapRequest.L = true;
        }
        invalidate();
    }

    /**
     * Decodes a drawable resource as the crop shape, and -1 clears it; it neither relayouts nor
     * redraws by itself.
     */
    public void setImageShapeHolder(final int photoShapeID) {
        if (photoShapeID != -1) {
            shapeBitmap = BitmapFactory.decodeResource(getResources(), photoShapeID);
        } else {
            shapeBitmap = null;
        }
    }

    /**
     * Changing the ratio discards the user edit and relayouts at once.
     */
    public void setDefaultRatioWH(float ratio) {
        defaultRatio = ratio;
        imageRect.setEmpty();
        transformedRect.setEmpty();
        userMatrix.reset();
        updateLayout();
        postInvalidate();
    }

    /**
     * The frame bitmap is decoded only when the configuration differs from the current one. Asset
     * URLs are opened through AssetManager after dropping the 22-character prefix, and other paths
     * are read as files. A failed decode leaves a null frame and a zero source rect. Every call
     * resets the user edit.
     */
    public void setPhotoFrame(PhotoFramePackage.Configuration photoFrame) {
        if (photoFrame != null) {
            if (!photoFrame.equals(this.photoFrame)) {
                if (frameBitmap != null) {
                    frameBitmap.recycle();
                }
                Bitmap bitmap = null;
                String pathAssets = photoFrame.path;
                if (pathAssets.startsWith("file:///android_asset/")) {
                    AssetManager assetManager = App.context.getResources().getAssets();
                    try (InputStream ins = assetManager.open(pathAssets.substring(22))) {
                        bitmap = BitmapFactory.decodeStream(ins);
                    } catch (Exception ex) {
                        System.out.println("异常信息:" + ex.toString());
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(pathAssets);
                }
                frameBitmap = bitmap;
                if (frameBitmap != null) {
                    frameSrcRect.set(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
                } else {
                    frameSrcRect.set(0, 0, 0, 0);
                }
            }
        } else {
            frameBitmap = null;
        }

        this.photoFrame = photoFrame;
        imageRect.setEmpty();
        transformedRect.setEmpty();
        userMatrix.reset();
        updateLayout();
        postInvalidate();
    }

    /**
     * Inverse of the userEditConfig handling in updateLayout. The scale is the mapped top-edge
     * length over the base one, and the rotation is the measured edge angle minus the frame
     * rotation and 180, so an unrotated image with no frame gives 180 - 180 = 0. The offsets are
     * the shift of the image centre in crop fractions.
     */
    public PhotoFramePackage.Configuration getUserEditConfig() {
        PhotoFramePackage.Configuration result = new PhotoFramePackage.Configuration();
        if (userMatrix.isIdentity()) {
            result.offsetX = 0;
            result.offsetY = 0;
            result.rotation = 0;
            result.scale = 1;
        } else {
            userMatrix.mapPoints(dstPoints, srcPoints);
            result.scale = (float) distance(dstPoints[0], dstPoints[1], dstPoints[2], dstPoints[3])
                    / (float) distance(srcPoints[0], srcPoints[1], srcPoints[2], srcPoints[3]);
            result.rotation = angleBetween(dstPoints[0], dstPoints[1], dstPoints[2], dstPoints[3])
                    - ((photoFrame != null ? photoFrame.rotation : 0) + 180);
            userMatrix.mapRect(transformedRect, imageRect);
            result.offsetX = (transformedRect.centerX() - imageRect.centerX()) / cropRect.width();
            result.offsetY = (transformedRect.centerY() - imageRect.centerY()) / cropRect.height();
        }
        return result;
    }

    /**
     * Nine values as returned by Matrix.getValues, suitable for setUserEditMatrix.
     */
    public float[] getUserEditMatrix() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values;
    }

    /**
     * Clears the saved config so a later updateLayout won't overwrite the restored matrix; a null
     * array keeps the current matrix.
     */
    public void setUserEditMatrix(float[] config) {
        this.userEditConfig = null;
        if (config != null) {
            this.userMatrix.setValues(config);
        }
        postInvalidate();
    }

    /**
     * Takes effect only once an image and view size are known; otherwise it is replayed at the
     * next layout.
     */
    public void setUserEditConfig(PhotoFramePackage.Configuration config) {
        this.userEditConfig = config;
        userMatrix.reset();
        updateLayout();
        postInvalidate();
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    /**
     * The maximum is never below 1 and the minimum never above 1, so the identity scale always
     * lies within range.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = Math.max(maxScale, 1);
    }

    public void setMinScale(float minScale) {
        this.minScale = Math.min(minScale, 1);
    }

    /**
     * Called on the main thread after a newly loaded image has been applied.
     */
    public interface CropListener {
        void onChanged();
    }
}
