/*
 * Progress bar that fills horizontally from the left or vertically from the bottom, as a rectangle
 * or a wave-topped shape, and can clip the fill to a mask image. onSizeChanged builds a full-size
 * progressRect and scales the mask to the view. onDraw moves one edge of that rect by progress /
 * maxProgress, draws the fill into a separate layer, and draws the mask over it with DST_IN, so
 * only fill under opaque mask pixels stays. onSizeChanged must run before any draw with progress
 * above zero, because progressRect is created there.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import res.Styleables;

/**
 * 代表横竖向进度条
 */
public class SpecialProgressView extends View {
    public Paint paint;
    public int progress;
    /**
     * When attributes are given, the constructor reads this with a default of 0, replacing the
     * 100. Nothing is drawn until it is above zero.
     */
    public int maxProgress = 100;

    public int maskResId ;
    public Bitmap maskBitmap;

    public int color = Color.WHITE;
    public int direction = 1; //  0 横向， 1 竖向
    public int shape = 0;  // 0 矩形，1 球形
    public PorterDuffXfermode xfermode;
    public RectF progressRect;

    public Path wavePath;

    public SpecialProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null){
            // Attribute 0 is the colour, 1 the shape, 2 the direction, 3 the progress, 4 the
            // maximum and 5 the mask resource.
            TypedArray arr = getContext().obtainStyledAttributes(attrs, Styleables.SpecialProgressView, 0, 0);
            this.color = arr.getColor(0, Color.WHITE);
            this.progress = arr.getInteger(3, 0);
            this.maxProgress = arr.getInteger(4, 0);
            this.maskResId = arr.getResourceId(5, 0);
            this.direction = arr.getInt(2, 1);
            this.shape = arr.getInt(1, 0);
            arr.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true); // 防抖动
        paint.setFilterBitmap(true);
        paint.setColor(color);

        // DST_IN keeps the fill already in the layer only where the mask drawn over it has alpha.
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        this.wavePath = new Path();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Checking both values prevents a division by zero below and skips drawing when there is
        // no progress.
        if (progress > 0 && maxProgress > 0) {
            // The separate layer makes DST_IN combine only the fill and the mask, not whatever is
            // already on the canvas.
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint);

            if (direction == 1) {
                // Example: a 200 px tall view at 30 of 100 fills 60 px, so top is 140. Progress
                // above the maximum is not clamped and pushes top above the view.
                this.progressRect.top = getHeight() - (int) (progress * 1.0f / maxProgress * getHeight());
            } else {
                // Example: a 300 px wide view at 50 of 100 sets right to 150.
                this.progressRect.right = (int) (progress * 1.0f / maxProgress * getWidth());
            }

            // The wave uses only progressRect.top, which only the vertical direction moves. Its
            // control points sit 45 px above and 20 px below the fill line.
            if (this.shape == 1) {
                // 波浪路径设置
                wavePath.reset();
                wavePath.moveTo(0, progressRect.top); //左上角
                // 绘制波浪
                wavePath.cubicTo(
                        getWidth() / 2.0f, progressRect.top - 45,
                        getWidth() * 3 / 5.0f, progressRect.top + 20,
                        progressRect.right, progressRect.top - 20
                );
                wavePath.lineTo(getWidth(), getHeight());// 右下角
                wavePath.lineTo(0, getHeight()); // 左下角
                wavePath.lineTo(0, progressRect.top); // 终点统一复 起点；

                canvas.drawPath(wavePath, paint);
            }

            if (this.shape == 0) {
                canvas.drawRect(progressRect, paint);
            }

            // 矩形或自定义形状作为一层
            paint.setXfermode(xfermode);
            // 背景图作为另一层
            if (maskBitmap != null) {
                canvas.drawBitmap(maskBitmap, 0, 0, paint);
            }
            // Reset so that fills in later draws are not composited with DST_IN.
            paint.setXfermode(null);


            canvas.restoreToCount(sc);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt at full size on every resize; onDraw then moves one edge of it.
        this.progressRect = new RectF(0, 0, getWidth(), getHeight());
        {
            // A null decode leaves maskBitmap null, and the fill is then drawn unmasked.
            Bitmap srcMask = BitmapFactory.decodeResource(getResources(), this.maskResId);

            int w0 = getWidth(), h0 = getHeight();

            // 尺寸不一致时缩放到控件大小
            if (srcMask == null) {
                srcMask = null;
            } else if (w0 != srcMask.getWidth() || h0 != srcMask.getHeight()) {
                // Scaled to the view size so that it lines up with the layer, which is drawn from
                // 0,0.
                srcMask = Bitmap.createScaledBitmap(srcMask, w0, h0, true);
            }
            this.maskBitmap = srcMask;
        }
    }
}
