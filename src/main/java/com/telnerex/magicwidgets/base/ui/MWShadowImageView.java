/*
 * Draws the image drawable with a blurred, offset, coloured shadow read from
 * AppConfig.shadowStyleable attributes. Without a colour or a positive radius, the default image
 * drawing is used. Otherwise the drawable is rasterized and fitted inside the view, leaving margin
 * for the blur and the offset. The offset silhouette is masked by the unshifted silhouette and
 * blurred in the shadow colour, and then the image is drawn on top in a slightly smaller
 * rectangle.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import analytics2.BitmapUtils;

import config.AppConfig;

public class MWShadowImageView extends AppCompatImageView {
    public int shadowColor = 0;
    public float shadowRadius = 0;
    public float shadowDx = 0;
    public float shadowDy = 0;

    public MWShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Uses a software layer, which the BlurMaskFilter in onDraw needs on older platform levels
        // to render.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (attrs != null) {
            // Reads by index into AppConfig.shadowStyleable: 0 is the colour, 1 is dx, 2 is dy and
            // 3 is the radius. Those indices must follow that array's order.
            TypedArray ta = context.obtainStyledAttributes(attrs, AppConfig.shadowStyleable, 0, 0);
            shadowColor = ta.getColor(0, 0);
            shadowRadius = ta.getFloat(3, 0);
            shadowDx = ta.getFloat(1, 0);
            shadowDy = ta.getFloat(2, 0);
            ta.recycle();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return;
        }

        // !(shadowRadius > 0) also routes a NaN radius to the plain draw.
        if (shadowColor == 0 || !(shadowRadius > 0)) {
            super.onDraw(canvas);
        } else {
            Bitmap originBitmap = BitmapUtils.drawableToBitmap(getContext(), drawable);

            int shadowColor = this.shadowColor;
            float shadowR = shadowRadius;
            float dx = shadowDx;
            float dy = shadowDy;

            // The fit rectangle is inset by half the radius on each side, and further by dx and dy
            // on the right and bottom. For example, in a 200x200 view with radius 8 and dx = dy =
            // 4, it is (4, 4, 192, 192).
            float offZoomRate = shadowR / 2f;
            final int width = getWidth();
            final int height = getHeight();

            Matrix matrix = new Matrix();
            RectF srcRect = new RectF(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
            RectF dstRect = new RectF(0 + offZoomRate,
                    0 + offZoomRate,
                    width - offZoomRate - dx,
                    height - offZoomRate - dy);
            matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);

            // draw shadow layer
            if (shadowColor != 0 && shadowR > 0) {
                // Uses an alpha-only, view-sized bitmap: only coverage matters here, and the paint
                // colour tints it when it is drawn.
                Bitmap shadowBitmap = BitmapUtils.obtainBitmap(getContext(),width, height, Bitmap.Config.ALPHA_8);
                Matrix shadowMatrix = new Matrix(matrix);
                shadowMatrix.postTranslate(dx, dy);

                Canvas shadowCanvas = new Canvas(shadowBitmap);
                Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                shadowCanvas.drawBitmap(originBitmap, matrix, fillPaint);

                // SRC_OUT keeps the shifted silhouette only where the unshifted one left no
                // coverage, so the shadow appears just outside the image on the offset side.
                fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                shadowCanvas.drawBitmap(originBitmap, shadowMatrix, fillPaint);

                // Detaches the bitmap from the canvas before the blurred draw and the recycle.
                shadowCanvas.setBitmap(null);
                BlurMaskFilter blurMaskFilter = new BlurMaskFilter(shadowR, BlurMaskFilter.Blur.NORMAL);

                fillPaint.reset();

                fillPaint.setAntiAlias(true);
                fillPaint.setColor(shadowColor);
                fillPaint.setMaskFilter(blurMaskFilter);
                fillPaint.setFilterBitmap(true);

                canvas.drawBitmap(shadowBitmap, 0f, 0f, fillPaint);
                BitmapUtils.recycleBitmap(getContext(), shadowBitmap);
            }

            // The image itself shrinks by another half radius on each side; in the example that
            // gives (8, 8, 188, 188).
            dstRect = new RectF(dstRect.left + offZoomRate, dstRect.top + offZoomRate,
                    dstRect.right - offZoomRate, dstRect.bottom - offZoomRate);
            matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(originBitmap, matrix, null);
        }
    }
}
