/*
 * Check box whose label can be painted with a palette gradient. setTextColor(GradientSpec) stores
 * the entry, and onDraw puts a linear gradient shader on the text paint just before the base class
 * draws. Two optional styled flags let onDraw allow a second line when the height fits two lines,
 * and let onSizeChanged shrink the text until its lines fit the height. baseTextSize, kept in
 * pixels, is where that shrinking starts.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Size;
import android.util.TypedValue;

import com.telnerex.magicwidgets.R;

import config.AppConfig;
import gradient.GradientSpec;

public class GradientColorCheckBox extends androidx.appcompat.widget.AppCompatCheckBox {
    public GradientSpec colorFill;
    public boolean multiLine = false;  // 如果高度够大，自动设置maxLines为2，让文字换行
    public boolean autoSize = false;   // 是否缩小字大如果文字塞不下
    /**
     * Pixel size the shrink loop starts from; only the constructor and the setTextSize(int, float)
     * override set it.
     */
    public float baseTextSize;

    public GradientColorCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs, R.style.AppTheme);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppConfig.GRADIENT_COLOR_CHECK_BOX, R.style.AppTheme, 0);
            multiLine = a.getBoolean(0, false);
            autoSize = a.getBoolean(1, false);
            a.recycle();
        }

        // 保存初始字号
        baseTextSize = getTextSize();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (multiLine && getPaint() != null) {
            float singleLineHeight = getPaint().descent() - getPaint().ascent();
            if (getHeight() >= singleLineHeight * 2) {
                setMaxLines(2);
            } else {
                setMaxLines(1);
            }
        }
        Paint paint = getPaint();
        if (paint != null) {
            paint.setAntiAlias(true);
            final Size size = getLayoutSize();
            LinearGradient gradient = null;
            // Fewer than two colors leaves gradient null, and setShader(null) then clears any
            // gradient from an earlier entry so the plain text color shows.
            if (colorFill != null && colorFill.colors != null && colorFill.colors.length >= 2) {
                final RectF dst = colorFill.angle.getGradientBounds(size.getWidth(), size.getHeight());
                gradient = new LinearGradient(
                        dst.left, dst.top, dst.right, dst.bottom, colorFill.colors, colorFill.positions, Shader.TileMode.CLAMP);
            }
            paint.setShader(gradient);
        }
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (autoSize && getPaint() != null) {
            float textHeight = 0.0f;
            // Starts 2px above baseTextSize because the loop subtracts before its first check, so
            // the first size tried is baseTextSize itself. It then steps down 2px at a time until
            // all lines fit or the size is 2 or less.
            float textSize = baseTextSize + 2;
            Paint paint = new TextPaint(getPaint());
            do {
                textSize -= 2;
                paint.setTextSize(textSize);
                textHeight = (paint.descent() - paint.ascent()) * getLineCount();
            } while (textHeight > getHeight() && textSize > 2);
            // Calls super so the shrunk size does not overwrite baseTextSize. getLineCount is 0
            // before a layout exists, which keeps the base size.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public final void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // 保存初始字号
        baseTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
    }

    /**
     * Box for the gradient: the size of the laid-out text when a layout exists, otherwise the
     * whole view.
     */
    private Size getLayoutSize() {
        if (getLayout() != null) {
            return new Size(getLayout().getWidth(), getLayout().getHeight());
        } else {
            return new Size(getWidth(), getHeight());
        }
    }

    public void setTextColor(GradientSpec color) {
        this.colorFill = color;
        // Null or empty entries show white text and a one-color entry becomes a normal text color;
        // two or more colors only request a redraw, because onDraw builds the shader.
        if (this.colorFill == null || this.colorFill.isEmpty()) {
            setTextColor(Color.WHITE);
        } else {
            if (this.colorFill.colors.length == 1) {
                setTextColor(this.colorFill.getPrimaryColor());
            } else {
                invalidate();
            }
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }
}
