/*
 * Shows a source image, or a gradient when only a colour spec is set, through two matrices: a base
 * fit into a centred frame rectangle and a user transform from pan, pinch and rotate gestures.
 * Outside that rectangle it paints a background, and on top it draws a frame bitmap, masks with a
 * shape bitmap, or strokes a border. Setters only prepare Glide request builders and reset state.
 * Each onDraw pass submits the pending requests through getSrcLayer and hands their futures to
 * CropBitmapLoader on TaskExecutor. updateLayout needs viewWidth, viewHeight and the view's size
 * before the matrices mean anything, and getUserEditConfig turns the user matrix back into a
 * scale, rotation and offset configuration.
 */
package com.telnerex.magicwidgets.base.picker.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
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

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

import analytics2.BitmapUtils;
import analytics2.ImageSize;
import app.crop.CropBitmapLoader;
import executor.TaskExecutor;
import gradient.GradientSpec;
import logging.Logger;
import com.bumptech.glide.request.FutureTarget;
import display.DensityUtils;

public class CropPartWithUserEditView extends View {
    public static final int NONE = 0;

    /**
     * Maps the source (viewWidth x viewHeight) so it covers viewRect, then applies the photo
     * frame's own scale, rotation and offset; rebuilt by each updateLayout pass.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * Gesture transform, post-concatenated after baseMatrix when drawing, so its coordinates are
     * view pixels.
     */
    public final Matrix userMatrix = new Matrix();
    public float maxScale = 4F;
    public float minScale = 1F;

    public PhotoFramePackage.Configuration userEditConfig;

    /**
     * Stays -1 until the first onDraw reads the canvas limits; getSrcLayer caps request sizes with
     * these values.
     */
    public int maxBitmapWidth = -1;
    public int maxBitmapHeight = -1;

    public Bitmap srcBitmap;
    public LinearGradient shader = null;
    public final Rect srcRect = new Rect();

    public PhotoFramePackage.Configuration photoFrame;
    public Bitmap frameBitmap;
    public float defaultRatio = 1F;
    public int backgroundColor = 0xFF000000;
    public int highlightColor = 0xFFFFFFFF;


    /**
     * -1 means no shape mask; any other value is loaded as a resource through shapeRequest.
     */
    public int shapeResId = -1;
    public Bitmap shapeBitmap;

    public Paint borderPaint;
    public Paint backgroundPaint;
    public Paint shaderPaint;
    public int borderWidth;
    /**
     * Frame area centred in the view at the frame, shape or default aspect ratio; clipRect is the
     * same box inset by half the border width so the stroke stays inside it.
     */
    public final RectF viewRect = new RectF();
    public final RectF clipRect = new RectF();
    /**
     * The view's own size as last seen by onDraw, unlike viewWidth/viewHeight, which are the
     * untransformed source size fed to baseMatrix.
     */
    public ImageSize viewSize;
    public int viewWidth;
    public int viewHeight;

    //加载cancel相关
    public com.bumptech.glide.RequestBuilder<Bitmap> srcRequest;
    public com.bumptech.glide.RequestBuilder<Bitmap> frameRequest;
    public com.bumptech.glide.RequestBuilder<Bitmap> shapeRequest;
    /**
     * A non-null task means its request has already been submitted, so getSrcLayer won't submit it
     * again; setters cancel and null these to force a reload.
     */
    public FutureTarget<Bitmap> srcTask;
    public FutureTarget<Bitmap> frameTask;
    public FutureTarget<Bitmap> shapeTask;

    public CropPartWithUserEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The border is 0.67 dp converted to pixels; updateLayout sets it to 0 whenever a shape
        // mask is present.
        borderWidth = DensityUtils.dpToPx(this.getContext(), 0.67F);
        touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        // Without this the View would skip onDraw, and all drawing and loading starts there.
        setWillNotDraw(false);
    }

    public double lastPinchDistance;
    public float lastPinchAngle;
    public final int touchSlop;
    public TouchListener listener;
    /**
     * (-1, -1) marks "no drag in progress"; ACTION_DOWN sets it and each release resets it.
     */
    public final PointF pivot = new PointF(-1, -1);
    public float downX = 0, downY = 0;

    public final RectF srcRectF = new RectF();
    /**
     * Holds the left-top and right-top corners of the mapped source box; the length and angle of
     * that top edge measure the user scale and rotation.
     */
    public final float[] srcPoints = new float[4];
    public final RectF transformedRect = new RectF();
    public final float[] mappedPoints = new float[4];

    public final void updateLayout() {
        // Returns early until both the source size and the view size are known, leaving the
        // matrices as they were.
        if (viewWidth <= 0 || viewHeight <= 0) return;
        if (viewSize == null) return;

        float maxWidth = viewSize.width;
        float maxHeight = viewSize.height;
        if (shapeBitmap != null) {
            borderWidth = 0;
        }
        // Aspect comes from the frame bitmap first, then the shape bitmap, and falls back to
        // defaultRatio : 1.
        float w = defaultRatio;
        float h = 1F;
        if (frameBitmap != null) {
            w = frameBitmap.getWidth();
            h = frameBitmap.getHeight();
        } else if (shapeBitmap != null) {
            w = shapeBitmap.getWidth();
            h = shapeBitmap.getHeight();
        }
        {
            // Fits that aspect inside the view: a 1000x800 view with ratio 1 gives scale min(1000,
            // 800) = 800, so viewRect is (100, 0, 900, 800).
            final float scale = Math.min(maxWidth * 1F / w, maxHeight * 1F / h);
            w = w * scale;
            h = h * scale;
        }
        final float ltrbX = (viewSize.width - w) / 2;
        final float ltrbY = (viewSize.height - h) / 2;
        viewRect.set(ltrbX, ltrbY, ltrbX + w, ltrbY + h);
        clipRect.set(viewRect.left + borderWidth / 2F, viewRect.top + borderWidth / 2F,
                viewRect.right - borderWidth / 2F, viewRect.bottom - borderWidth / 2F);

        w = viewWidth;
        h = viewHeight;
        baseMatrix.reset();
        {
            // Cover fit, taking the larger of the two ratios: an 800x800 viewRect with a 400x300
            // source gives max(2, 2.667) = 2.667. The 1066.7x800 result is centred on viewRect, so
            // it overflows horizontally by 133.3 on each side.
            final float baseScale = Math.max(viewRect.width() / w * 1F, viewRect.height() / h * 1F);
            baseMatrix.postScale(baseScale, baseScale);
            final float baseTranslateY = (viewRect.centerY() - h * baseScale / 2F);
            baseMatrix.postTranslate(viewRect.centerX() - w * baseScale / 2F, baseTranslateY);
        }
        if (photoFrame != null) {
            //首先进行缩放，形成居中区域
            baseMatrix.postScale(photoFrame.scale, photoFrame.scale, viewRect.centerX(), viewRect.centerY());
            //旋转
            baseMatrix.postRotate(photoFrame.rotation, viewRect.centerX(), viewRect.centerY());
            //偏移
            baseMatrix.postTranslate(
                (photoFrame.offsetX - 0.5F) * viewRect.width(),
                (photoFrame.offsetY - 0.5F) * viewRect.height());
        }

        // Reuses w and h, now the source size, to record where baseMatrix puts the source; mapRect
        // gives an axis-aligned bounding box, so the two top corners form a horizontal edge.
        srcRectF.set(0, 0, w, h);
        baseMatrix.mapRect(srcRectF, srcRectF);
        srcPoints[0] = srcRectF.left;
        srcPoints[1] = srcRectF.top;
        srcPoints[2] = srcRectF.right;
        srcPoints[3] = srcRectF.top;

        // Rebuilds userMatrix from a saved configuration, the inverse of getUserEditConfig. The
        // frame's rotation is added back because getUserEditConfig subtracts it, and offsets scale
        // by viewRect so they survive a change of view size.
        if (userEditConfig != null) {
            //restore
            userMatrix.reset();
            userMatrix.postScale(userEditConfig.scale, userEditConfig.scale, srcRectF.centerX(), srcRectF.centerY());
            float containerAngle = photoFrame == null ? 0 : photoFrame.rotation;
            userMatrix.postRotate(userEditConfig.rotation + containerAngle, srcRectF.centerX(), srcRectF.centerY());
            userMatrix.postTranslate(viewRect.width() * userEditConfig.offsetX, viewRect.height() * userEditConfig.offsetY);
        }
    }
    /**
     * Plain Euclidean distance; the abs calls don't change the squares.
     */
    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2)
            + Math.abs(y1 - y2) * Math.abs(y1 - y2));
    }

    /**
     * Nine values in android.graphics.Matrix order, suitable for setUserEditMatrix.
     */
    public float[] getUserEditMatrix() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values;
    }

    public PhotoFramePackage.Configuration getUserEditConfig() {
        PhotoFramePackage.Configuration config = new PhotoFramePackage.Configuration();
        // An untouched matrix reports the neutral configuration directly without measuring
        // anything.
        if (userMatrix.isIdentity()) {
            config.scale = 1;
            config.rotation = 0;
            config.offsetX = 0;
            config.offsetY = 0;
            return config;
        }
        userMatrix.mapPoints(mappedPoints, srcPoints);
        float newDistance = (float) distance(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3]);
        float oldDistance = (float) distance(srcPoints[0], srcPoints[1], srcPoints[2], srcPoints[3]);
        // Scale is the ratio of the top edge's length after and before the user transform: an 800
        // px edge stretched to 1200 px gives 1.5.
        config.scale = newDistance / oldDistance;

        //相对于框边角的角度
        float degrees = (float)Math.toDegrees(Math.atan2(mappedPoints[1] - mappedPoints[3], mappedPoints[0] - mappedPoints[2]));
        float containerAngle = photoFrame == null ? 0 : photoFrame.rotation;
        // atan2 of (left minus right) gives 180 for an unrotated left-to-right edge, so
        // subtracting 180 and the frame rotation turns a restored rotation r back into r. The
        // matrix itself holds r plus the frame angle.
        config.rotation = degrees - (180F + containerAngle);

        userMatrix.mapRect(transformedRect, srcRectF);
        // Scaling and rotating around the box centre leave the centre fixed, so its shift over
        // viewRect's size recovers the saved offset.
        config.offsetX = (transformedRect.centerX() - srcRectF.centerX()) / viewRect.width();
        config.offsetY = (transformedRect.centerY() - srcRectF.centerY()) / viewRect.height();

        return config;
    }

    /**
     * The matrix is rebuilt from the configuration by updateLayout, only if the layout is ready;
     * otherwise it stays at identity until the next layout pass.
     */
    public void setUserEditConfig(PhotoFramePackage.Configuration editConfig) {
        this.userEditConfig = editConfig;
        userMatrix.reset();
        updateLayout();
        postInvalidate();
    }
    public void setUserEditMatrix(float[] values) {
        // Clears the stored configuration so a later updateLayout won't overwrite these raw
        // values; a null array keeps the current matrix.
        this.userEditConfig = null;
        if (values != null) {
            userMatrix.setValues(values);
        }
        postInvalidate();
    }

    public void setMaxScale(float maxScale) {
        // Never below 1: setMaxScale(0.5) stores 1.
        this.maxScale = Math.max(maxScale, 1);
    }

    public void setMinScale(float minScale) {
        // Never above 1; clampMatrix only uses this floor while a frame bitmap is present, and
        // uses 1 otherwise.
        this.minScale = Math.min(minScale, 1);
    }

    /**
     * Only prepares the request and drops the old bitmap and task; nothing is loaded until onDraw
     * runs getSrcLayer.
     */
    public void setImageShapeHolder(int imageShapeResourceId) {
        if (imageShapeResourceId != -1) {
            this.shapeResId = imageShapeResourceId;
            shapeRequest = Glide.with(this).asBitmap().load(shapeResId);
        } else {
            this.shapeResId = -1;
            shapeRequest = null;
        }
        shapeBitmap = null;
        if (shapeTask != null) {
            shapeTask.cancel(true);
            shapeTask = null;
        }
    }

    /**
     * The ratio only shapes viewRect when neither a frame nor a shape bitmap is set. Changing it
     * discards the user transform.
     */
    public void setDefaultRatioWH(float ratioWH) {
        this.defaultRatio = ratioWH;
        this.srcRectF.setEmpty();
        this.transformedRect.setEmpty();
        this.userMatrix.reset();
        updateLayout();
        postInvalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        if (backgroundPaint != null) {
            backgroundPaint.setColor(color);
        }
    }


    public float getDefaultRatioWH() {
        return defaultRatio;
    }

    public int getDefaultHighlightColor() {
        return highlightColor;
    }

    /**
     * The highlight colour strokes the border; 0 also turns off the background bands in onDraw.
     */
    public void setDefaultHighlightColor (int color) {
        this.highlightColor = color;
        if (borderPaint != null) {
            borderPaint.setColor(color);
        }
    }

    public void setPhotoFrame(PhotoFramePackage.Configuration photoFrame) {
        //源文件改变，重新取消加载
        if (photoFrame != null) {
            if (!photoFrame.equals(this.photoFrame)) {
                frameRequest = Glide.with(this).asBitmap().load(photoFrame.path);
                if (frameTask != null) {
                    frameTask.cancel(true);
                    frameTask = null;
                }
                frameBitmap = null;
            }
        } else {
            frameBitmap = null;
            frameRequest = null;
            if (frameTask != null) {
                frameTask.cancel(true);
                frameTask = null;
            }
        }

        // Each call, even with an equal frame, resets the user transform and re-runs the layout.
        this.photoFrame = photoFrame;
        this.srcRectF.setEmpty();
        this.transformedRect.setEmpty();
        this.userMatrix.reset();
        updateLayout();
        postInvalidate();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Canvas limits are read once here because only a drawing canvas provides them;
        // getSrcLayer, called next, uses them to size the source request.
        if (maxBitmapWidth < 0 || maxBitmapHeight < 0) {
            maxBitmapWidth = canvas.getMaximumBitmapWidth();
            maxBitmapHeight = canvas.getMaximumBitmapHeight();
        }
        getSrcLayer();
        // Layout is redone only when the view size changes, comparing against the last size seen.
        if (viewSize == null || viewSize.width != getWidth() || viewSize.height != getHeight()) {
            viewSize = new ImageSize(getWidth(), getHeight());
            updateLayout();
        }

        // A separate layer is saved only for a shape mask without a frame, so the DST_IN draw
        // below cuts the source to the shape's alpha without affecting what lies under the view.
        final int maskLayer = !(frameBitmap != null && !frameBitmap.isRecycled())
                && shapeBitmap != null && !shapeBitmap.isRecycled()
                ? canvas.saveLayer(0, 0, getWidth(), getHeight(), null) : -1;
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            // drawMatrix is reused so each frame draws base placement followed by the user
            // transform without allocating.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(userMatrix);
            canvas.drawBitmap(srcBitmap, drawMatrix, null);
        } else if (shader != null) {
            if (shaderPaint == null) {
                shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            shaderPaint.setShader(shader);
            canvas.drawRect(0, 0, getWidth(), getHeight(), shaderPaint);
        }

        // Paints are created on the first draw, which is why the colour setters only update them
        // when they already exist.
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setColor(highlightColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setAntiAlias(true);
            backgroundPaint = new Paint();
            backgroundPaint.setColor(backgroundColor);
        }

        if (highlightColor != 0) {
            // With a shape, the band edges are rounded inward to whole pixels so the bands stay
            // within viewRect's bounds.
            float _top = shapeBitmap == null ? viewRect.top : (float)Math.ceil(viewRect.top);
            float _bottom = shapeBitmap == null ? viewRect.bottom : (float)Math.floor(viewRect.bottom);
            float _left = shapeBitmap == null ? viewRect.left : (float)Math.ceil(viewRect.left);
            float _right = shapeBitmap == null ? viewRect.right : (float)Math.floor(viewRect.right);
            canvas.drawRect(0, 0, canvas.getWidth(), _top, backgroundPaint);
            canvas.drawRect(0, _bottom, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
            canvas.drawRect(0, _top, _left, _bottom, backgroundPaint);
            canvas.drawRect(_right, _top, canvas.getWidth(), _bottom, backgroundPaint);
        }

        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            // A frame takes priority over a shape and is drawn into viewRect; no mask layer was
            // saved in that case.
            canvas.drawBitmap(frameBitmap, srcRect, viewRect, null);
        } else if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect rect = new Rect(0, 0, shapeBitmap.getWidth(), shapeBitmap.getHeight());
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(shapeBitmap, rect, clipRect, paint);
            paint.setXfermode(null);
            // Restoring composites the masked layer back; maskLayer is always set here because
            // this branch matches the condition that created it.
            if (maskLayer != -1) {
                canvas.restoreToCount(maskLayer);
            }
        } else {
            // With neither frame nor shape, a plain border outlines the clip rectangle.
            canvas.drawRect(clipRect, borderPaint);
        }
    }

    private void getSrcLayer () {
        // Each flag is true for a request that has been prepared but not yet submitted; a colour
        // spec without a shader also needs work.
        boolean doSrcRequest = srcRequest != null && srcTask == null;
        boolean doFrameRequest = frameRequest != null && frameTask == null;
        boolean doShapeRequest = shapeRequest != null && shapeTask == null;
        boolean doShader = this.srcColor != null && shader == null;
        if (!doSrcRequest && !doFrameRequest && !doShapeRequest && !doShader) {
            return;
        }

        int w = getWidth();
        int h = getHeight();
        Logger.e("CropPartWithUserEdit", "req size ("+w+"x"+h+")");
        // Passed on to the loader; true when a frame or shape fetch starts in this pass.
        final boolean existTasks = doFrameRequest || doShapeRequest;
        if (doSrcRequest) {
            ImageSize imageSize = BitmapUtils.getImageSize(srcPath);
            int originLayerWidth = imageSize.width;
            int originLayerHeight = imageSize.height;
            if (originLayerWidth > 0 && originLayerHeight > 0) {
                int viewOrigin = w * h;
                int maxBitWidth = this.maxBitmapWidth;
                int maxBitHeight = this.maxBitmapHeight;
                float preScale = 1F;
                int imageOrigin = originLayerWidth * originLayerHeight;
                // First shrinks to roughly the view's pixel count keeping the aspect: a 4000x3000
                // image in a 1000x800 view gives preScale sqrt(800000 / 12000000) = 0.258, about
                // 1032x774.
                if (imageOrigin > viewOrigin) {//先压一次 view size
                    preScale = (float) Math.sqrt((viewOrigin * 1F) / imageOrigin);
                    originLayerWidth = (int)(originLayerWidth * preScale);
                    originLayerHeight = (int)(originLayerHeight * preScale);
                }
                //然后压第二次 max
                float scale = Math.min((maxBitWidth > 0 ? maxBitWidth : originLayerWidth) * 1F / originLayerWidth,
                                       (maxBitHeight > 0 ? maxBitHeight : originLayerHeight) * 1F / originLayerHeight);
                // Then limits the result to the canvas's maximum bitmap size, never enlarging; a
                // non-positive limit counts as no limit.
                scale = Math.min(scale, 1F);
                scale = preScale * scale;
                srcTask = srcRequest.submit((int) (imageSize.width * scale), (int) (imageSize.height * scale));
            } else {
                // When the file's dimensions can't be read, the request is submitted at Glide's
                // default size.
                srcTask = srcRequest.submit();
            }
        }

        if (doFrameRequest) {
            frameTask = frameRequest.submit();
        }
        if (doShapeRequest) {
            shapeTask = shapeRequest.submit();
        }
        // All futures, the flags saying which were started now, the view size and the colour spec
        // go to CropBitmapLoader on the executor, so waiting on them happens off the drawing
        // thread.
        TaskExecutor.execute(new CropBitmapLoader(this, doSrcRequest, srcTask, w, h, doFrameRequest, frameTask, doShapeRequest, shapeTask, doShader, srcColor, existTasks));
    }

    public final void releaseResources() {
        // Exceptions from clearing are ignored, and the listener and bitmaps are dropped in
        // finally so they are released either way.
        try {
            Glide.with(this).clear(srcTask);
            Glide.with(this).clear(frameTask);
            Glide.with(this).clear(shapeTask);
        } catch (Exception ignored) {
        } finally {
            listener = null;
            srcBitmap = null;
            shapeBitmap = null;
        }
    }

    public final void loadSource(int placeholderResId, String srcPath) {
        // The same path, including both null, is a no-op, so repeated binds don't restart loading.
        if (TextUtils.equals(srcPath, this.srcPath)) {
            return;
        }
        this.srcPath = srcPath;
        this.srcResId = placeholderResId;
        this.srcColor = null;
        this.srcBitmap = null;
        this.shader = null;

        //源文件改变，重新取消加载
        if (srcTask != null) {
            srcTask.cancel(true);
            srcTask = null;
        }

        // No request is built for an empty path or for a destroyed Activity, because Glide will
        // not start loads for a destroyed Activity.
        boolean destroyed = getContext() instanceof Activity && ((Activity)getContext()).isDestroyed();
        if (!TextUtils.isEmpty(srcPath) && !destroyed) {
            // A placeholder id of 0 means none.
            if (placeholderResId == 0) {
                srcRequest = Glide.with(this).asBitmap().load(srcPath);
            } else {
                srcRequest = Glide.with(this).asBitmap()
                    .placeholder(placeholderResId)
                    .load(srcPath);
            }
        } else {
            srcRequest = null;
        }
        // The invalidate leads to onDraw, where getSrcLayer submits the new request.
        invalidate();
    }

    public String srcPath;
    public int srcResId;
    public GradientSpec srcColor;
    public void setSrcPath(String srcPath) {
        loadSource(R.drawable.mw_icon_widget_placeholder, srcPath);
    }

    public void setSrcColor(GradientSpec color) {
        // Compared by reference, so an equal but distinct spec still resets the source.
        if (this.srcColor == color) return;

        this.srcColor = color;
        this.srcPath = null;
        this.srcResId = 0;
        this.srcBitmap = null;
        this.shader = null;

        //源文件改变，重新取消加载
        if (srcTask != null) {
            srcTask.cancel(true);
            srcTask = null;
        }
        // With srcRequest null and shader null, the next getSrcLayer handles only the colour spec.
        srcRequest = null;
        invalidate();
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Gestures only work once a bitmap is shown and the layout exists; before that the event
        // goes to the default View handling.
        if (!isEnabled() || srcBitmap == null || viewSize == null ||  viewWidth <= 0 || viewHeight <= 0) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point serves both as the tap-versus-move reference on release and as
                // the first drag anchor.
                if (event.getPointerCount() == 1) {
                    downX = event.getX();
                    pivot.x = downX;
                    downY = event.getY();
                    pivot.y = downY;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the starting distance and angle between the first two pointers, the
                // baselines for the pinch steps below.
                if (event.getPointerCount() > 1) {
                    lastPinchDistance = distance(
                        event.getX(0), event.getY(0),
                        event.getX(1), event.getY(1));
                    lastPinchAngle = (float)Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float absDX = Math.abs(event.getX() - downX);
                float absDY = Math.abs(event.getY() - downY);
                // Ignores one-finger movement within the touch slop of the down point.
                if (event.getPointerCount() == 1 && absDX <= touchSlop && absDY <= touchSlop) {
                    break;
                }
                if (event.getPointerCount() > 1) {//缩放、旋转中...
                    //缩放
                    float newCenterX = (event.getX(0) + event.getX(1)) / 2F;
                    float newCenterY = (event.getY(0) + event.getY(1)) / 2F;
                    pivot.x = newCenterX;
                    pivot.y = newCenterY;
                    double newDistance = distance(
                        event.getX(0), event.getY(0),
                        event.getX(1), event.getY(1));
                    // Each move scales by the ratio to the previous distance, so steps multiply:
                    // 200 to 220 px gives 1.1, around the finger midpoint.
                    float scale = (float) (newDistance / lastPinchDistance);
                    lastPinchDistance = newDistance;
                    userMatrix.postScale(scale, scale, pivot.x, pivot.y);
                    clampMatrix();

                    //旋转
                    if (frameBitmap != null) {//有容器框的时候，旋转用双指
                        float newAngle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                        float angle = newAngle - lastPinchAngle;
                        userMatrix.postRotate(angle, pivot.x, pivot.y);
                        lastPinchAngle = newAngle;
                    }

                    invalidate();
                } else if (pivot.x != -1 || pivot.y != -1) {//移动中...
                    float x = event.getX();
                    float y = event.getY();
                    userMatrix.postTranslate(x - pivot.x, y - pivot.y);
                    clampMatrix();
                    invalidate();
                    pivot.x = x;
                    pivot.y = y;
                }
                break;
            }
        }

        // Every release, including one finger of a pinch or a cancel, ends the gesture here; the
        // anchor reset below stops the remaining finger from dragging until a new down.
        if (event.getActionMasked() == MotionEvent.ACTION_UP
            || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
            || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // snap the rotation to a multiple of 90 degrees when close to it
            userMatrix.mapRect(transformedRect, srcRectF);
            userMatrix.mapPoints(mappedPoints, srcPoints);
            // The same top-edge angle as getUserEditConfig, which reads 180 when the image is
            // unrotated.
            float degrees = (float)Math.toDegrees(Math.atan2(mappedPoints[1] - mappedPoints[3], mappedPoints[0] - mappedPoints[2]));

            float mod90 = degrees % 90;
            // Within 5 degrees of a multiple of 90 it rotates back onto it, e.g. 183 gives mod 3
            // and rotates by -3 to reach 180. 0 lands in this branch, so the division below never
            // sees it.
            if (Math.abs(mod90) < 5F) {
                userMatrix.postRotate(-degrees % 90, transformedRect.centerX(), transformedRect.centerY());
            } else if (Math.abs(mod90) > 85F) {
                // Within 5 degrees below a multiple of 90 it rotates forward: 178 gives mod 88 and
                // target 90, so it rotates by 2 to reach 180; -88 rotates by -2 to reach -90.
                float newTarget = degrees / Math.abs(degrees) * 90F;
                userMatrix.postRotate(newTarget - mod90, transformedRect.centerX(), transformedRect.centerY());
            }

            float absDX = Math.abs(event.getX() - downX);
            float absDY = Math.abs(event.getY() - downY);
            // The release point's distance from the down point decides the callback: beyond the
            // touch slop counts as a transform, within it as a tap.
            if (absDX > touchSlop || absDY > touchSlop) {
                if (listener != null) {
                    listener.onTransformMove();
                }
            } else {
                if (listener != null) {
                    listener.onTap();
                }
            }
            invalidate();
            pivot.x = -1;
            pivot.y = -1;
            downX = 0;
            downY = 0;
        }
        // Always claims the event once gestures are active, so later events in the stream keep
        // arriving.
        return true;
    }

    public final void clampMatrix() {
        //scale clamp
        userMatrix.mapPoints(mappedPoints, srcPoints);
        float distance = (float) distance(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3]);
        // Measures scale as the mapped top-edge length over viewRect's width. Beyond maxScale it
        // scales back around the pivot, e.g. 5 with a maximum of 4 gets a factor of 0.8.
        float scale = distance / viewRect.width();
        if (scale > maxScale) {
            scale = maxScale / scale;
            userMatrix.postScale(scale, scale, pivot.x, pivot.y);
        } else if (scale < (frameBitmap != null ? minScale : 1F)) {
            scale = (frameBitmap != null ? minScale : 1F) / scale;
            userMatrix.postScale(scale, scale, pivot.x, pivot.y);
        }
        //translation clamp
        userMatrix.mapRect(transformedRect, srcRectF);
        final float left;
        // Without a frame the image must cover viewRect on each axis. A narrower image is centred,
        // and a wider one has a gapping edge pulled back, e.g. a left edge at 120 against 100
        // shifts by -20. With a frame, translation is left unclamped.
        if (frameBitmap == null) {
            if (transformedRect.width() < viewRect.width()) {
                if (transformedRect.centerX() != viewRect.centerX()) {
                    left = viewRect.centerX() - transformedRect.centerX();
                } else {
                    left = 0;
                }
            } else if (transformedRect.left > viewRect.left) {
                left = viewRect.left - transformedRect.left;
            } else if (transformedRect.right < viewRect.right) {
                left = viewRect.right - transformedRect.right;
            } else {
                left = 0;
            }
        } else {
            left = 0;
        }

        final float top;
        if (frameBitmap == null) {
            if (transformedRect.height() < viewRect.height()) {
                if (transformedRect.centerY() != viewRect.centerY()) {
                    top = viewRect.centerY() - transformedRect.centerY();
                } else {
                    top = 0;
                }
            } else if (transformedRect.top > viewRect.top) {
                top = viewRect.top - transformedRect.top;
            } else if (transformedRect.bottom < viewRect.bottom) {
                top = viewRect.bottom - transformedRect.bottom;
            } else {
                top = 0;
            }
        } else {
            top = 0;
        }

        if (left != 0 || top != 0) {
            userMatrix.postTranslate(left, top);
        }
    }

    /**
     * Reused by onDraw for the combined base and user matrices.
     */
    public final Matrix drawMatrix = new Matrix();

    /**
     * Receives results from onTouchEvent: onTap for a release within the touch slop of the down
     * point, onTransformMove for one beyond it.
     */
    public interface TouchListener {

        void onTransformStart();

        void onTap();

        void onTransformMove();
    }

    /**
     * A TouchListener that ignores every gesture, for a crop view that only renders (the dashboard
     * widget's background); loadBitmap is its hook for a source it loads itself.
     */
    public interface Listener extends TouchListener {

        default void onTransformStart() {
        }

        default void onTap() {
        }

        default void onTransformMove() {
        }

        default void loadBitmap(String url) {
        }
    }
}
