/*
 * A mutable float 2D point with static helpers that map an integer point through a matrix and give
 * the signed angle between two points around a center.
 */
package app.geometry;

import android.graphics.Matrix;
import android.graphics.Point;

public final class Vec2 {
    public float x;
    public float y;

    public Vec2() {
        this.x = 0f;
        this.y = 0f;
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2(Point p) {
        x = p.x;
        y = p.y;
    }

    /**
     * Applies only the first two rows of the 3x3 matrix (scale, skew, translate) and truncates
     * toward zero; e.g. scale 2 and translate 10 on both axes maps (3, 4) to (16, 18).
     */
    public static Point mapPoint(Point p, Matrix m) {
        float[] mValues = new float[9];
        m.getValues(mValues);

        int x = (int) (p.x * mValues[0] + p.y
                * mValues[1] + mValues[2]);
        int y = (int) (p.x * mValues[3] + p.y
                * mValues[4] + mValues[5]);
        return new Point(x, y);
    }

    /**
     * Returns degrees from atan2 of the normalized cross and dot products, so the sign follows the
     * cross product of v and w; if either point equals the center the length product is zero and
     * the result is NaN.
     */
    public static double angleBetween(Vec2 v, Vec2 w, Vec2 center) {
        float vx = v.x - center.x;
        float vy = v.y - center.y;
        float wx = w.x - center.x;
        float wy = w.y - center.y;
        float cp = vx * wy - vy * wx;
        float dp = vx * wx + vy * wy;
        double d1 = Math.sqrt(vx * vx + vy * vy);
        double d2 = Math.sqrt(wx * wx + wy * wy);
        float c = (float) d1 * (float) d2;
        Vec2 vCenter = new Vec2(cp / c, dp / c);
        if (vCenter.y == 0 && vCenter.x > 0)
            return 90D;
        if (vCenter.y == 0 && vCenter.x < 0) {
            return -90D;
        } else {
            double atan2 = Math.atan2(vCenter.x, vCenter.y);
            return (atan2 * 180D) / Math.PI;
        }
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(" ").append(x).append(" ").append(y);
        return sb.toString();
    }
}
