/*
 * Text view whose width can be capped to the width of its text. After the gradient view measures,
 * and only when limitWidth is set, it measures fixedText with the view's paint, or the shown text
 * when fixedText is empty. It sets that width as the maximum width, and the smaller of the
 * available width and 60 dp as the minimum. These limits are set during measuring, so they take
 * effect on the next layout pass.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnerex.magicwidgets.R;

import res.Styleables;

import display.DensityUtils;

/**
 * 文字最大宽度：
 * 不超过文字本身的宽度
 */
public class MaxWidthColorTextView extends GradientColorTextView {
    public boolean limitWidth = false;
    /**
     * When non-empty, this is measured instead of the shown text.
     */
    public String fixedText = null;

    public MaxWidthColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs, R.style.AppTheme);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.GradientColorTextView, R.style.AppTheme, 0);
            a.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (limitWidth) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            MeasureSpec.getSize(heightMeasureSpec);
            int width = size;

            String text = TextUtils.isEmpty(this.fixedText) ? getText().toString() : this.fixedText;
            final Rect rect = new Rect();
            TextPaint textPaint = getPaint();
            textPaint.getTextBounds(text.toCharArray(), 0, text.length(), rect);

            int textWidth = rect.width();
            if (size < 10) {
                size = textWidth;
            } else {
                size = Math.min(size, textWidth);
            }

            // When the available width exceeds the text width, a LinearLayout weight is set to
            // zero so the parent no longer stretches the view past its text. Example: 300 px
            // available and 120 px of text clear the weight.
            if (width > textWidth) {
                if (getLayoutParams() != null && getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) getLayoutParams()).weight = 0;
                }
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.getMode(widthMeasureSpec));

            setMaxWidth(textWidth);
            // Example: with 300 px available on a screen where 60 dp is 180 px, the minimum is 180
            // px. A narrower available width would be used instead.
            setMinWidth(Math.min(width, DensityUtils.dpToPx(getContext(), 60f)));
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }
}
