/*
 * Draws a color swatch preview in four parts: a fill in one of four shapes, a thin outline in the
 * palette's fallback color, and a selection border. Styled attributes read once in the constructor
 * set the shape, sizes, alpha and palette entry. setColor, setChecked and setDrawBorder change
 * that state later and request a redraw. The fill and the palette outline use the padded rectangle
 * stored by onSizeChanged, while the selection border is inset from the full view size. One Paint
 * is shared by every step, so each step sets its own style, shader and alpha again.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import config.AppConfig;
import gradient.GradientSpec;
import gradient.PaletteRegistry;
import display.DensityUtils;

public class ColorPreviewView extends View {
    
    /**
     * Shared by all three drawing steps in onDraw; its style, shader, color and alpha are
     * overwritten at each step rather than carried from one step to the next.
     */
    public final Paint paint;
    /**
     * Padded content rectangle filled in by onSizeChanged; it stays all zero until the first size
     * change, so the fill and palette outline have no area before then.
     */
    public final RectF bounds = new RectF();
    public boolean checked;
    public int shapeType; // 1:矩形 2:圆角矩形 3:圆形 4:圆角环
    public int borderColor;
    public float borderWidth;
    /**
     * A negative value (the attribute default is -1) means the corner radius comes from
     * cornerRatio instead.
     */
    public float cornerRadius;
    public float cornerRatio; // 0~1,圆角相对宽高较小值的尺寸
    public float strokeRatio; // 0~1,圆环宽度相对高度的尺寸

    public boolean drawBorder;	// 配色带有边框色时，是否绘制边框
    /**
     * Multiplied by 255 to give the fill alpha; the constructor clamps only its upper bound, to 1.
     */
    public float alpha;
    
    // Color fill
    public int solidColor;
    /**
     * Palette entry looked up by id; when set, it takes precedence over solidColor for the fill
     * and also supplies the outline color and the default selection color.
     */
    public GradientSpec colorFill;

    public ColorPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        if (attrs != null) {
            // Attributes are read by index into AppConfig.COLOR_PREVIEW_VIEW, so the indices below
            // must follow that array's order. With null attrs every field keeps its Java default,
            // including alpha 0 and shapeType 0.
            TypedArray a = context.obtainStyledAttributes(attrs, AppConfig.COLOR_PREVIEW_VIEW, 0, 0);
            // Attribute values 1, 2 and 3 map to shapes 2, 3 and 4; any other value maps to 1. A
            // view built without attributes keeps 0, which also reaches the plain rectangle branch
            // in onDraw.
            int shapeType = a.getInt(3, 0);
            if (shapeType == 1) {
                this.shapeType = 2;
            } else if (shapeType == 2) {
                this.shapeType = 3;
            } else if (shapeType == 3) {
                this.shapeType = 4;
            } else {
                this.shapeType = 1;
            }
            checked = a.getBoolean(7, false);
            borderColor = a.getColor(0, Color.TRANSPARENT);
            borderWidth = a.getDimension(1, 3);
            cornerRadius = a.getDimension(8, -1);
            cornerRatio = a.getFloat(9, 0);
            strokeRatio = a.getFloat(10, 0);
            drawBorder = a.getBoolean(5, true);
            this.alpha = Math.min(1.0f, a.getFloat(2, 1.0f));
            // A missing or negative id leaves colorFill null, so the fill uses solidColor.
            int colorIndex = a.getInteger(6, -1);
            if (colorIndex >= 0) {
                colorFill = PaletteRegistry.getInstance().getById(colorIndex);
            } else {
                colorFill = null;
            }
            solidColor = a.getColor(4, Color.TRANSPARENT);
            // Recycled only after the last read, because the TypedArray must not be used after
            // recycle.
            a.recycle();
        }
    }

    /**
     * Builds a clamped linear gradient whose endpoints come from the spec's angle for a
     * width×height box. It returns null for a null spec or for fewer than two colors, and callers
     * then use a flat color.
     */
    public static LinearGradient createGradient(GradientSpec colorFill, float width, float height) {
        if (colorFill == null || colorFill.colors == null || colorFill.colors.length < 2) {
            return null;
        }
        final RectF dst = colorFill.angle.getGradientBounds(width, height);
        LinearGradient gradient = new LinearGradient(
                dst.left, dst.top, dst.right, dst.bottom, colorFill.colors, colorFill.positions, Shader.TileMode.CLAMP);
        return gradient;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Full view rectangle from 0,0, ignoring padding; it is used only for the selection
        // border, which is inset from it below.
        RectF bounds = new RectF();
        bounds.right = getWidth();
        bounds.bottom = getHeight();
        RectF border = bounds;

        canvas.save();
        // 1.绘制底色/渐变
        final RectF visibleRect = this.bounds;
        // Nothing is filled when there is no palette entry and the solid color is transparent; the
        // outline and border steps still run.
        if (this.colorFill != null || this.solidColor != Color.TRANSPARENT) {
            final Paint paint = this.paint;
            paint.setStyle(Paint.Style.FILL);
            // Clears any shader left by an earlier draw, so a solid fill is not painted with an
            // old gradient.
            paint.setShader(null);
            if (this.colorFill != null) {
                // a.如果是渐变，先创建渐变对象
                Shader shader = createGradient(colorFill, visibleRect.width(), visibleRect.height());
                if (shader != null) {
                    paint.setShader(shader);
                } else {
                    // With one color the gradient is null and that first color is used; with no
                    // colors the fill is white.
                    paint.setShader(null);
                    // 没有渐变时使用第一个颜色
                    int color = colorFill != null && colorFill.colors != null && colorFill.colors.length >= 1 ? colorFill.colors[0] : Color.WHITE;
                    paint.setColor(color);
                }
                // setAlpha comes after setColor because setColor replaces the alpha. An entry of
                // the EMPTY type is drawn fully transparent; otherwise an alpha of 0.5 gives 127.
                if (colorFill.type == GradientSpec.EMPTY.type) {
                    paint.setAlpha(0);
                } else {
                    paint.setAlpha((int) (255 * alpha));
                }
            } else {
                paint.setColor(solidColor);
                paint.setAlpha((int) (255 * alpha));
            }
            // 绘制底色
            if (this.shapeType == 3) {
                final PointF center = new PointF((visibleRect.left + visibleRect.right) / 2, (visibleRect.top + visibleRect.bottom) / 2);
                final float radius = Math.min(visibleRect.width(), visibleRect.height()) / 2;
                canvas.drawCircle(center.x, center.y, radius, paint);
            } else if (this.shapeType == 2) {
                final float diameter = Math.min(visibleRect.width(), visibleRect.height());
                // The radius is cornerRadius when it is non-negative, otherwise the shorter side
                // times cornerRatio; a 100×60 rect with ratio 0.5 gets 30, a pill shape.
                final float r = cornerRadius >= 0 ? cornerRadius : (diameter * cornerRatio);
                final RectF rect = new RectF(visibleRect);
                canvas.drawRoundRect(rect, r, r, paint);
            } else if (this.shapeType == 4) {

                // 外环和内环相差的宽度
                final float offset = visibleRect.height() * strokeRatio;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(offset);
                final float diameter = Math.min(visibleRect.width(), visibleRect.height());
                final float r = cornerRadius >= 0 ? cornerRadius : (diameter * cornerRatio);
                canvas.drawRoundRect(new RectF(visibleRect.left + offset / 2, visibleRect.top + offset / 2,
                                visibleRect.right - offset / 2, visibleRect.bottom - offset / 2),
                        r, r, paint);
            } else {
                final RectF rect = new RectF(visibleRect);
                canvas.drawRect(rect, paint);
            }
        }
        canvas.save();

        // 2.绘制配色自带的边框色
        if (drawBorder && colorFill != null && colorFill.fallbackColor != Color.TRANSPARENT) {
            final Paint paint = this.paint;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(this.colorFill.fallbackColor);
            paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 0.5f));
            paint.setShader(null);
            paint.setAlpha((int) (255 * 1.0f));
            // 绘制边框
            if (this.shapeType == 3) {
                final PointF center = new PointF((visibleRect.left + visibleRect.right) / 2, (visibleRect.top + visibleRect.bottom) / 2);
                final float radius = Math.min(visibleRect.width(), visibleRect.height()) / 2;
                canvas.drawCircle(center.x, center.y, radius, paint);
            } else if (this.shapeType == 2) {
                final float diameter = Math.min(visibleRect.width(), visibleRect.height());
                final float r = cornerRadius >= 0 ? cornerRadius : (diameter * cornerRatio);
                final RectF rect = new RectF(visibleRect);
                canvas.drawRoundRect(rect, r, r, paint);
            } else {
                final RectF rect = new RectF(visibleRect);
                canvas.drawRect(rect, paint);
            }
        }
        canvas.save();

        // 3.绘制选中边框
        if (!checked || this.borderWidth <= 0) {
            return;
        }
        final Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setShader(null);
        // With no explicit borderColor the palette decides, in this order: fallbackColor, then a
        // single color, then a gradient over the full view. With no entry, or an entry with no
        // colors, no border is drawn.
        if (borderColor == Color.TRANSPARENT) {
            // a.未指定边框色时，使用配色的颜色
            boolean colorReady = false;
            if (this.colorFill != null && this.colorFill.fallbackColor != Color.TRANSPARENT) {
                paint.setShader(null);
                paint.setColor(this.colorFill.fallbackColor);
                colorReady = true;
            } else if (this.colorFill != null && this.colorFill.colors != null && this.colorFill.colors.length == 1) {
                paint.setShader(null);
                paint.setColor(this.colorFill.colors[0]);
                colorReady = true;
            } else if (this.colorFill != null && this.colorFill.colors != null && this.colorFill.colors.length >= 2) {
                paint.setShader(createGradient(colorFill, border.width(), border.height()));
                colorReady = true;
            } else if (this.colorFill == null) {
                colorReady = false;
            }
            if (!colorReady) {
                return;
            }
        } else {
            paint.setShader(null);
            paint.setColor(borderColor);
        }
        paint.setStrokeWidth(borderWidth);
        paint.setAlpha((int) (255 * 1.0f));
        // Inset by half the stroke so the whole stroke stays inside the view; a 4px border on a
        // 100×100 view strokes the rect 2..98.
        border.left += borderWidth / 2;
        border.top += borderWidth / 2;
        border.right -= borderWidth / 2;
        border.bottom -= borderWidth / 2;
        // 绘制边框
        if (this.shapeType == 3) {
            final PointF center = new PointF((border.left + border.right) / 2, (border.top + border.bottom) / 2);
            final float radius = Math.min(border.width(), border.height()) / 2;
            canvas.drawCircle(center.x, center.y, radius, paint);
        } else if (this.shapeType == 2) {
            final float diameter = Math.min(border.width(), border.height());
            final float r = cornerRadius >= 0 ? cornerRadius : (diameter * cornerRatio);
            final RectF rect = new RectF(border);
            canvas.drawRoundRect(rect, r, r, paint);
        } else {
            final RectF rect = new RectF(border);
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 100×100 view with 8px padding on every side gives bounds 8..92.
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = w - getPaddingRight();
        bounds.bottom = h - getPaddingBottom();
    }

    public void setColor(GradientSpec colorSpec) {
        this.colorFill = colorSpec;
        // Only requests a redraw; the new entry's colors are read on the next onDraw.
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
        invalidate();
    }
}
