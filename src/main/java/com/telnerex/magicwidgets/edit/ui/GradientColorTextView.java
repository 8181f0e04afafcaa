/*
 * Text view that paints its text with a multi-colour linear gradient and can fit the text to its
 * height. setTextColor(GradientSpec) stores the spec, and onDraw rebuilds a LinearGradient shader
 * on the view's paint before every draw. With auto lines on, onDraw first lowers the line limit so
 * that only whole lines fit the height. With fit-height on and auto lines off, onMeasure
 * binary-searches the autosize text sizes for the largest size that keeps the text on one line
 * inside the padded height, then sizes the width to the text at 90% of that size.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import gradient.GradientSpec;
import gradient.PaletteRegistry;

import res.Styleables;

public class GradientColorTextView extends AppCompatTextView {

    /**
     * Both flags are read in onDraw and onMeasure. onMeasure skips its fitting whenever
     * autoLineEnable is set.
     */
    public boolean autoLineEnable = false;
    public boolean fitHeightEnabled = false;
    /**
     * Ceiling for the automatic line count. It stays in step with setMaxLines but not with the
     * lowering done in onDraw.
     */
    public int maxLinesLimit = 10;

    public GradientSpec gradientColor;
    public TextPaint paint;
    /**
     * Reused scratch rect; during fitting only its bottom, the padded height limit, is read.
     */
    public final RectF textBounds = new RectF();

    public GradientColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Attribute 0 enables auto lines, attribute 1 enables fit-height, and attribute 2 is a
            // palette id. Only ids above zero are looked up.
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.GradientColorTextView, defStyle, 0);
            this.autoLineEnable = a.getBoolean(0, false);
            this.fitHeightEnabled = a.getBoolean(1, false);
            int gradientId = a.getInt(2, -1);
            if (gradientId > 0) {
                this.gradientColor = PaletteRegistry.getInstance().getById(gradientId);
            }
            a.recycle();
        }
        // Read after the super constructor, so the maxLines set in XML becomes the ceiling.
        this.maxLinesLimit = getMaxLines();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // onDraw calls super.setMaxLines directly, so its own lowering does not overwrite this
        // ceiling.
        this.maxLinesLimit = maxlines;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    /**
     * A one-colour spec becomes a plain text colour, and onDraw then clears the shader. Two or
     * more colours leave the text colour alone and are painted by the shader. A null or empty spec
     * falls back to white.
     */
    public void setTextColor(GradientSpec color) {
        this.gradientColor = color;
        if (gradientColor != null && !gradientColor.isEmpty()) {
            int[] gradientArr = gradientColor.colors;
            if (gradientArr.length == 1) {
                // 单色画笔
                boolean needInvalidate = (getCurrentTextColor() == gradientColor.getPrimaryColor());
                setTextColor(gradientColor.getPrimaryColor());
                if (needInvalidate) {
                    invalidate();
                }
            } else {
                // 颜色需要渐变，不需要更新颜色
                invalidate();
            }
        } else {
            // 无颜色时，先刷成白色，请记得设置默认颜色
            setTextColor(Color.WHITE);
        }
    }

    public void setAutoLineEnable(boolean enable) {
        this.autoLineEnable = enable;
    }
    /**
     * Copies the view's paint into a private TextPaint and sets the size on the copy, so measuring
     * candidate sizes never changes the paint the view draws with.
     */
    public final void applyTextSize(int size) {
        if (this.paint == null) {
            this.paint = new TextPaint();
        } else {
            this.paint.reset();
        }
        this.paint.set(getPaint());
        this.paint.setTextSize(size);
    }
    @Override
    public void onDraw(Canvas canvas) {
        // 绘制之前，动态调整行数
        if (autoLineEnable && getPaint() != null && getHeight() > 0) {
            // Example: a 100 px tall view with 30 px lines allows 100 / 30 = 3 lines, capped by
            // maxLinesLimit. The loop then drops lines while they would still overflow the height.
            float lineHeight = getPaint().descent() - getPaint().ascent();
            int maxLines = Math.min(this.maxLinesLimit, Math.max(1, (int) (getHeight() / lineHeight)));
            while (maxLines > 1 && !(getHeight() >= maxLines * lineHeight)) {
                maxLines--;
            }

            // Applied only on a change, because setting max lines requests a new layout.
            if (maxLines != getMaxLines()) {
                super.setMaxLines(maxLines);
            }
        }

        // 动态更新颜色：宽。
        Paint p = getPaint();
        if(p != null) {
            Shader shader = null;
            GradientSpec currColor = this.gradientColor;
            int measureWidth = getWidth();
            int measureHeight = getHeight();
            if (currColor != null && currColor.colors != null && currColor.colors.length >= 2) {
                GradientSpec color = currColor;
                // angle.toRect maps the spec's direction onto the current size. Since the gradient
                // is rebuilt on every draw, it follows size changes.
                RectF rect = color.angle.toRect(measureWidth, measureHeight);
                shader = new LinearGradient(
                        rect.left, rect.top,
                        rect.right, rect.bottom,
                        color.colors,
                        color.positions,
                        Shader.TileMode.CLAMP
                );
            }
            // A null shader removes any older gradient, so a one-colour spec draws in the plain
            // text colour.
            p.setShader(shader != null ? shader : null);
        }

        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wps = MeasureSpec.getMode(widthMeasureSpec);

        // Runs only for fit-height without auto lines, and only when the width mode is AT_MOST, so
        // a fixed width stays as the parent measured it.
        if (!autoLineEnable && fitHeightEnabled && wps == MeasureSpec.AT_MOST) {
            // 执行一次宽度重设操作，以确保文字始终是在一行上，且占满所有的指定高度；
            setMaxLines(1);
            final int widgetHeight = MeasureSpec.getSize(heightMeasureSpec);

            final RectF textRectF = textBounds;
            textRectF.setEmpty();
            int heightLimit = widgetHeight - getPaddingTop() - getPaddingBottom();
            textRectF.bottom = (float) heightLimit;

            int textSize = 0;
            // The search assumes these sizes ascend. Index 0 is never tried; it is the result only
            // when no larger size fits.
            int[] autofitTextSizes = getAutoSizeTextAvailableSizes();
            if (autofitTextSizes.length == 0) {
                textSize = -1;
            } else {
                int left = 1;
                int right = autofitTextSizes.length - 1;
                int sizeToTry = 0;
                while (left <= right) {
                    sizeToTry = (left + right) / 2;
                    int mSizeToFit = autofitTextSizes[sizeToTry];
                    int unevenSizes = 0;

                    //Step 1: Check unevenly distributed text
                    // 检测文本高度超出范围的最大文字大小 textSize
                    // 核心思想：文字行固定为1，向上延伸不出widgetHeight区域即可；
                    {
                        CharSequence text = getText();
                        TransformationMethod method = getTransformationMethod();
                        if (method != null) {
                            CharSequence transformed = method.getTransformation(text, this);
                            if (transformed != null) {
                                text = transformed;
                            }
                        }
                        int maxLines;
                        TextPaint textPaint;
                        StaticLayout layout;

                        // Empty or one-character text gets an extra character, so that charAt(0)
                        // below and the layout have text to measure.
                        if(text == null || text.length() <= 1){
                            text = text + "i";
                        }

                        // text 绘制所需宽度
                        int widthLimit;
                        applyTextSize(mSizeToFit);
                        textPaint = this.paint;
                        {
                            // 宽度固定原则，字号能显示完全的
                            Rect boundsRect = new Rect();
                            String frontText = String.valueOf(text.charAt(0));
                            textPaint.getTextBounds(frontText, 0, frontText.length(), boundsRect);
                            // Estimates the width from the first glyph as (5 + its larger bound) *
                            // (length + 1). Example: a 20 by 24 px glyph and 4 characters give 29
                            // * 5 = 145 px. This is wide enough that the one-line and height
                            // checks usually decide.
                            int unitHeight = 5 + Math.max(boundsRect.height(), boundsRect.width());
                            widthLimit = Math.round(unitHeight * (text.length() + 1));
                        }
                        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
                        maxLines = 1;
                        if (Build.VERSION.SDK_INT >= 23) {
                            StaticLayout.Builder strBuilder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, widthLimit);
                            strBuilder.setAlignment(align).setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                                    .setIncludePad(getIncludeFontPadding())
                                    .setBreakStrategy(getBreakStrategy())
                                    .setHyphenationFrequency(getHyphenationFrequency())
                                    .setMaxLines(maxLines == -1 ? Integer.MAX_VALUE : maxLines);
                            try {
                                strBuilder.setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR);
                            } catch (ClassCastException ignored) {
                            }
                            layout = strBuilder.build();
                        } else {
                            layout = new StaticLayout(text, textPaint, widthLimit, align, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
                        }
                        // A size fails if the text needs a second line, is cut short before its
                        // end, or makes a layout taller than the padded height.
                        if (layout.getLineCount() > 1 || layout.getLineEnd(layout.getLineCount() - 1) != text.length() || layout.getHeight() > textRectF.bottom) {
                            unevenSizes = -1;
                        }
                    }

                    // Example with sizes 10, 20, 30, 40 and 50 where 30 fits and 40 does not:
                    // index 2 fits, so left becomes 3. Index 3 then fails, so right and sizeToTry
                    // become 2, and 30 is chosen.
                    if (unevenSizes == 0) {
                        // 当前字号能完全显示：记下下界，继续尝试更大的字号
                        int nextLeft = sizeToTry + 1;
                        sizeToTry = left;
                        left = nextLeft;
                    } else {
                        right = sizeToTry - 1;
                        sizeToTry = right;
                    }
                }
                textSize = autofitTextSizes[sizeToTry];
                // 最终字号取 90%
                int i = (int) (textSize * 0.90f);
                textSize = i;
            }
            // The chosen size goes only into the private paint used for the width below.
            applyTextSize(textSize);

            // 宽度固定原则，字号能显示完全的
            Rect text_target_rect = new Rect();
            this.paint.getTextBounds(getText().toString().toCharArray(), 0, getText().length(), text_target_rect);
            int text_width = text_target_rect.width();
            int xs = text_width + getPaddingLeft();
            // The width is the full text's bounds at that size plus horizontal padding. The height
            // is the spec size as given.
            setMeasuredDimension(xs + getPaddingRight(), widgetHeight);
        }
    }
}
