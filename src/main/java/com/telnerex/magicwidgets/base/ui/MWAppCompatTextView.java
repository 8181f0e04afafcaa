/*
 * Caps an ellipsizing text view at the whole lines that fit its height, but only once auto-size
 * has shrunk the text to its minimum. After each layout pass, layout compares the bottom of the
 * line at the text-area height with that height and sets maxLines. setMaxLines re-applies the
 * text, which leads to a further pass. lastText and lastTextSize carry state between passes, so a
 * lifted limit can be measured again when the text or size changes.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telnerex.magicwidgets.edit.ui.GradientColorTextView;

import androidx.core.widget.TextViewCompat;

public class MWAppCompatTextView extends GradientColorTextView {
    @Nullable
    public String lastText = null;
    public float lastTextSize = 0;
    public final boolean ellipsizeEnabled;

    public MWAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Read once at construction; later changes to ellipsize do not turn trimming on or off.
        ellipsizeEnabled = getEllipsize() != null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void layout(int l, int t2, int r, int b) {
        super.layout(l, t2, r, b);
        if (ellipsizeEnabled && getLayout() != null) {
            boolean textChanged = !TextUtils.equals(lastText, getText());
            int autoSizeMinTextSize;
            if (Build.VERSION.SDK_INT >= 27) {
                autoSizeMinTextSize = TextViewCompat.getAutoSizeMinTextSize(this);
            } else {
                autoSizeMinTextSize = getAutoSizeMinTextSize();
            }

            // While auto-size can still shrink the text, any line limit is lifted and fitting is
            // left to auto-size.
            if (getLayout().getPaint().getTextSize() > autoSizeMinTextSize) {
                if (getMaxLines() != Integer.MAX_VALUE || textChanged) {
                    setMaxLines(Integer.MAX_VALUE);
                }
                if (textChanged) {
                    lastText = getText().toString();
                }
                return;
            }

            int textHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            int lastLineNo = getLayout().getLineForVertical(textHeight);
            int baseline = getLayout().getLineBottom(lastLineNo);
            int realLines = getLayout().getLineCount();
            float textSize = getLayout().getPaint().getTextSize();
            boolean sizeChanged = lastTextSize != textSize;

            if (baseline > textHeight) {
                setMaxLines(lastLineNo);
            } else if (lastLineNo < realLines - 1) {
                setMaxLines(lastLineNo + 1);
            } else if (getMaxLines() < realLines) {
                setMaxLines(Integer.MAX_VALUE);
            } else {
                if (textChanged || sizeChanged) {
                    setMaxLines(Integer.MAX_VALUE);
                } else {
                    invalidate();
                }
            }

            if (textChanged) {
                lastText = getText().toString();
            }

            lastTextSize = textSize;
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // set the text again so it is laid out with the new line limit
        setText(getText());
    }
}
