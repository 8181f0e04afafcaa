/*
 * Image view that tints its drawable with a palette entry. A gradient entry is composed over the
 * image with SRC_ATOP, so only the image's visible pixels take the gradient; a one-color entry
 * becomes a SRC_ATOP color filter. onDraw applies padding, crop and the image matrix, then
 * drawScaled fits the image to the canvas and centers it. When the drawable's own paint can't be
 * used, the image is rendered to a bitmap, scaled, and kept in a prepared paint. The dirty flag,
 * set by every image, size or color change, decides when that paint is rebuilt.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import config.AppConfig;
import analytics2.BitmapUtils;
import gradient.GradientSpec;
import gradient.PaletteRegistry;

public class GradientColorImageView extends AppCompatImageView {

    public GradientSpec colorFill;
    /**
     * Reused local matrix for bitmap density scaling; applyShader creates it lazily and drops it
     * when no scaling is needed.
     */
    public Matrix densityMatrix;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True when the paint must be rebuilt before the next cached draw; it starts true so the first
     * draw builds it.
     */
    public boolean dirty = true;
    /**
     * Drawable the cached bitmap was made from; a different drawable forces a new bitmap.
     */
    public Drawable cachedDrawable;
    public Bitmap cachedBitmap;

    public GradientColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppConfig.GRADIENT_COLOR_IMAGE_VIEW, 0, 0);
            int colorIndex = a.getInt(0, -1);
            if (colorIndex >= 0) {
                colorFill = PaletteRegistry.getInstance().getById(colorIndex);
            } else {
                colorFill = null;
            }
            a.recycle();
        }
    }

    private Matrix getOrCreateMatrix() {
        if (densityMatrix == null) {
            densityMatrix = new Matrix();
        }
        return densityMatrix;
    }
    
    public final LinearGradient createGradient(GradientSpec colorFill, int w, int h) {
        if (colorFill == null || colorFill.colors == null || colorFill.colors.length < 2) {
            return null;
        }
        final RectF dst = colorFill.angle.getGradientBounds(w, h);
        LinearGradient gradient = new LinearGradient(
                dst.left, dst.top, dst.right, dst.bottom, colorFill.colors, colorFill.positions, Shader.TileMode.CLAMP);
        return gradient;
    }

    /**
     * 按比例缩放并居中绘制图片
     */
    public final void drawScaled(Canvas canvas, Drawable drawable) {
        final float ImageWidth = drawable.getIntrinsicWidth();
        final float ImageHeight = drawable.getIntrinsicHeight();
        // Fit-inside scale: a 200×100 canvas and a 50×50 image give min(4, 2) = 2, so the image is
        // drawn at 100×100, centered at left 50.
        final float scale = Math.min(canvas.getWidth() * 1.0f / ImageWidth, canvas.getHeight() * 1.0f / ImageHeight);
        final int width = (int) (scale * drawable.getIntrinsicWidth());
        final int height = (int) (scale * drawable.getIntrinsicHeight());

        if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable recycler = (BitmapDrawable) drawable;
            // 1.BitmapDrawable直接设置画笔
            if (recycler.getPaint() != null) {
                // Here the gradient spans the intrinsic size and the drawable draws within its own
                // bounds, so the fitted width and height are not used. The old shader and filter
                // are cleared first, so a null entry removes the tint.
                final Shader gradient = createGradient(colorFill, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                recycler.getPaint().setShader(null);
                recycler.getPaint().setColorFilter(null);
                if (gradient == null) {
                    PorterDuffColorFilter filter = null;
                    if (colorFill != null && colorFill.colors != null && colorFill.colors.length >= 1) {
                        filter = new PorterDuffColorFilter(colorFill.colors[0], PorterDuff.Mode.SRC_ATOP);
                    }
                    recycler.getPaint().setColorFilter(filter);
                } else {
                    // The bitmap shader supplies the image, and SRC_ATOP keeps its alpha while
                    // taking the color from the gradient.
                    Shader shader1 = new BitmapShader(recycler.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    final Shader shader2 = new ComposeShader(shader1, gradient, PorterDuff.Mode.SRC_ATOP);
                    recycler.getPaint().setShader(shader2);
                }
                drawable.draw(canvas);
                return;
            }
        }

        // 2.其他情况时，在上层绘制
        // 2.1 计算色块和Matrix
        if (dirty) {
            paint.setColorFilter(null);
            paint.setShader(null);
            // The gradient is sized to the fitted rect so it spans exactly the area that is drawn.
            final Shader gradientShader = createGradient(colorFill, width, height);
            final Bitmap srcBitmap;
            // A new source bitmap is made only when there is no usable cache or the drawable has
            // changed.
            if (cachedBitmap == null || cachedBitmap.isRecycled() || cachedDrawable != drawable) {
                if (drawable instanceof BitmapDrawable) {
                    srcBitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    // Other drawables are rendered at their intrinsic size. ARGB_8888 keeps
                    // transparency, while opaque drawables use the smaller RGB_565.
                    srcBitmap = BitmapUtils.obtainBitmap(getContext(), drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                    Canvas bitmapCanvas = new Canvas(srcBitmap);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.draw(bitmapCanvas);
                }
                cachedDrawable = drawable;
                
                if (srcBitmap != null) {
                    int bitmapWidth = srcBitmap.getWidth();
                    int bitmapHeight = srcBitmap.getHeight();
                    final Matrix imageMatrix = new Matrix();
                    // Scales the source to the fitted size; a 50×50 source going to 100×100 uses a
                    // factor of 2 on each axis.
                    imageMatrix.postScale(width * 1.0f / bitmapWidth, height * 1.0f / bitmapHeight);
                    cachedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, bitmapWidth, bitmapHeight, imageMatrix, true);
                } else {
                    cachedBitmap = null;
                }
            }
            final Shader bitmapShader = new BitmapShader(cachedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            // 2.2 创建new ComposeShader()
            if (gradientShader != null) {
                final Shader shader2 = new ComposeShader(bitmapShader, gradientShader, PorterDuff.Mode.SRC_ATOP);
                applyShader(cachedBitmap, paint, shader2);
            } else {
                PorterDuffColorFilter filter = null;
                if (colorFill != null && colorFill.colors != null && colorFill.colors.length >= 1) {
                    filter = new PorterDuffColorFilter(colorFill.colors[0], PorterDuff.Mode.SRC_ATOP);
                }
                paint.setColorFilter(filter);
                applyShader(cachedBitmap, paint, bitmapShader);
            }
            dirty = false;
        }

        // 2.3 居中绘制
        final Rect dstRect = new Rect();
        // Centers the fitted rect. The canvas is translated instead of drawing at the offset
        // because the bitmap shader is anchored at the origin, so the image lines up with the
        // rect.
        dstRect.left = (canvas.getWidth() - width) / 2;
        dstRect.top = (canvas.getHeight() - height) / 2;
        dstRect.right = dstRect.left + width;
        dstRect.bottom = dstRect.top + height;
        canvas.save();
        canvas.translate(dstRect.left, dstRect.top);
        canvas.drawRect(0, 0, width, height, paint);
        canvas.restore();
    }

    public final void applyShader(Bitmap bitmap, Paint paint, Shader shader) {
        // Bitmaps whose density is neither none nor 160 get a local matrix scaled by 160/density,
        // so 320 gives 0.5. All other bitmaps get an identity matrix, which replaces any earlier
        // local matrix.
        final int density = bitmap.getDensity();
        final boolean needsScale = density != Bitmap.DENSITY_NONE && density != 160;
        if (needsScale) {
            final Matrix matrix = getOrCreateMatrix();
            matrix.reset();
            if (needsScale) {
                float scale = 160 / (float) density;
                matrix.postScale(scale, scale);
            }
            shader.setLocalMatrix(matrix);
        } else {
            densityMatrix = null;
            shader.setLocalMatrix(new Matrix());
        }
        paint.setShader(shader);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // 0.没有图片时使用原方法绘制
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        // A zero intrinsic side leaves nothing to fit, so the base class draws instead.
        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            super.onDraw(canvas);
            return;     // nothing to draw (empty bounds)
        }

        // With no image matrix and no top or left padding the canvas is used as it is. Otherwise
        // padding and the image matrix are applied first and undone by restoreToCount.
        if (getImageMatrix() == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
            drawScaled(canvas, drawable);
        } else {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            // The clip covers the padded area, shifted by the scroll position.
            if (getCropToPadding()) {
                final int scrollX = getScrollX();
                final int scrollY = getScrollY();
                canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
                        scrollX + getRight() - getLeft() - getPaddingRight(),
                        scrollY + getBottom() - getTop() - getPaddingBottom());
            }

            canvas.translate(getPaddingLeft(), getPaddingTop());
            if (getImageMatrix() != null) {
                canvas.concat(getImageMatrix());
            }
            drawScaled(canvas, drawable);
            canvas.restoreToCount(saveCount);
        }
    }

    public void setGradientColor(GradientSpec colorSpec) {
        this.colorFill = colorSpec;
        // Marking dirty makes the next draw rebuild the paint with the new entry.
        dirty = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dirty = true;
        // Clearing cachedDrawable forces a new scaled bitmap, since the bitmap's size follows the
        // canvas.
        cachedDrawable = null;
    }

    @Override
    public void setImageResource(int resId) {
        // Each image setter marks the paint dirty; the cached bitmap itself is replaced only when
        // the drawable instance differs.
        dirty = true;
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        dirty = true;
        super.setImageURI(uri);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        dirty = true;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        dirty = true;
        super.setImageBitmap(bm);
    }
}
