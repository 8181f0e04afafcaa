/*
 * Holds fixed sets of four fractions (left, top, right, bottom, mostly 0 to 1) and turns them into
 * RectF values. scale multiplies them by a width and height measured from the origin. scaleWithin
 * maps them into a given rectangle. Each call returns a new RectF, and the alias methods below
 * only forward to these two.
 */
package gradient;

import android.graphics.RectF;

public enum GradientAngle {
    NONE(0, 0, 0, 0),
    ANGLE_0(0, 0, 0, 1),
    ANGLE_45(1, 0, 0, 1),
    ANGLE_90(1, 0, 0, 0),
    ANGLE_180(0, 1, 0, 0),
    ANGLE_270(0, 0, 1, 0),
    ANGLE_323(0.1f, 0, 0.9f, 1);

    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    GradientAngle(float x1, float y1, float x2, float y2) {
        this.left = x1;
        this.top = y1;
        this.right = x2;
        this.bottom = y2;
    }

    /**
     * 二维情况下的缩放
     *
     * @param w 缩放X
     * @param h 缩放Y
     */
    public final RectF scale(float w, float h) {
        RectF rect = new RectF();
        rect.left = left * w;
        rect.top = top * h;
        rect.right = right * w;
        rect.bottom = bottom * h;
        return rect;
    }

    public final RectF scaleWithin(RectF dst) {
        RectF rect = new RectF();
        float width = dst.width();
        float height = dst.height();

        // Example: ANGLE_323 is (0.1, 0, 0.9, 1). With dst (10, 20, 110, 220), width is 100 and
        // height is 200, so the result is (10+10, 20+0, 10+90, 20+200) = (20, 20, 100, 220).
        rect.left = dst.left + left * width;
        rect.top = dst.top + top * height;
        rect.right = dst.left + right * width;
        rect.bottom = dst.top + bottom * height;
        return rect;
    }

    /** The other names callers give scale (the views' gradient bounds). */
    public final RectF toRect(float w, float h) {
        return scale(w, h);
    }

    public final RectF getGradientBounds(float w, float h) {
        return scale(w, h);
    }

    /** The other name callers give scaleWithin. */
    public final RectF getCropRect(RectF dst) {
        return scaleWithin(dst);
    }
}
