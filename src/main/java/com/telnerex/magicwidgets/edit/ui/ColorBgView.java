/*
 * setColor and setRoundRadius only store a value and invalidate; onDraw reads both when it draws.
 * The gradient shader is rebuilt on every draw from the current size, so a resize needs no extra
 * call. The paint and rectangle are reused between draws.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import gradient.GradientAngle;
import gradient.GradientSpec;

/**
 * A plain view that fills itself with a GradientSpec: one colour, or a linear gradient along the
 * spec's angle, in a rectangle with rounded corners (setRoundRadius). A null or empty spec draws
 * nothing.
 */
public class ColorBgView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    @Nullable
    private GradientSpec color;
    private float roundRadius;

    public ColorBgView(Context context) {
        this(context, null);
    }

    public ColorBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(@Nullable GradientSpec color) {
        this.color = color;
        invalidate();
    }

    @Nullable
    public GradientSpec getColor() {
        return color;
    }

    public void setRoundRadius(float radius) {
        this.roundRadius = radius;
        invalidate();
    }

    public void setRoundRadius(int radius) {
        setRoundRadius((float) radius);
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        GradientSpec spec = color;
        int w = getWidth();
        int h = getHeight();
        // A zero width or height ends the draw early, because a gradient line or round rect over
        // no area has nothing to show.
        if (spec == null || spec.isEmpty() || w == 0 || h == 0) {
            return;
        }
        // The reused paint may still hold the last draw's shader, which would hide the plain
        // colour. Clearing it first lets a switch from gradient to single colour show.
        paint.setShader(null);
        if (spec.colors.length >= 2) {
            GradientAngle angle = spec.angle == null || spec.angle == GradientAngle.NONE ? GradientAngle.ANGLE_0 : spec.angle;
            RectF line = angle.scale(w, h);
            // LinearGradient needs spec.positions to be null or as long as spec.colors.
            paint.setShader(new LinearGradient(line.left, line.top, line.right, line.bottom,
                    spec.colors, spec.positions, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(spec.getPrimaryColor());
        }
        bounds.set(0, 0, w, h);
        // Example: radius 40 on a 60x30 view is capped at 15, so the short sides become half
        // circles instead of the corners overlapping.
        float radius = Math.min(roundRadius, Math.min(w, h) / 2f);
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
