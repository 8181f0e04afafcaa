/*
 * Draws a rounded-rectangle loading placeholder: a fixed base color with an animated shimmer color
 * painted over it. Each instance registers a ShimmerUpdateListener on the shared ShimmerAnimator,
 * which writes the current animated color into shimmerColor and invalidates the drawable, so all
 * placeholders pulse in step. Hiding the drawable unregisters that listener and showing it again
 * registers it.
 */
package app.wallpaper.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ShimmerDrawable extends Drawable {
    /**
     * Shared marker meaning no bounds have been copied yet; draw compares against it by reference,
     * not by value.
     */
    public static final RectF unsetBounds = new RectF();
    public RectF bounds;
    public final Paint shimmerPaint;
    public final Paint basePaint;
    public int shimmerColor;
    private final ShimmerUpdateListener updateListener;
    public ShimmerDrawable(int color) {
        bounds = unsetBounds;
        // Flag 1 is ANTI_ALIAS_FLAG, which smooths the rounded corners.
        shimmerPaint = new Paint(1);
        basePaint = new Paint(1);
        basePaint.setColor(color);
        // The shared animator is also created lazily in SkeletonAdapter; whichever runs first
        // creates it.
        if (ShimmerAnimator.instance == null) {
            synchronized (ShimmerAnimator.class) {
                if (ShimmerAnimator.instance == null) {
                    ShimmerAnimator.instance = new ShimmerAnimator();
                }
            }
        }
        ShimmerAnimator animatorModel = ShimmerAnimator.instance;
        if (animatorModel.animator == null) animatorModel.initAnimator();
        updateListener = new ShimmerUpdateListener(this);
        animatorModel.animator.addUpdateListener(updateListener);
    }
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        ShimmerAnimator animatorModel = ShimmerAnimator.instance;
        // super.setVisible returns true only on an actual change, so repeated calls with the same
        // value neither add nor remove the listener.
        if (changed && animatorModel != null && animatorModel.animator != null) {
            if (visible) animatorModel.animator.addUpdateListener(updateListener);
            else animatorModel.animator.removeUpdateListener(updateListener);
        }
        return changed;
    }
    @Override
    public final void draw(Canvas canvas) {
        shimmerPaint.setColor(shimmerColor);
        // While bounds still points at the marker, the drawable gets its own RectF copied from its
        // current bounds.
        if (bounds == unsetBounds) bounds = new RectF(getBounds());
        // Base fill first, shimmer second, so the shimmer color is blended over the base; both use
        // a 10-pixel corner radius.
        canvas.drawRoundRect(bounds, 10.0f, 10.0f, basePaint);
        if (bounds == unsetBounds) bounds = new RectF(getBounds());
        canvas.drawRoundRect(bounds, 10.0f, 10.0f, shimmerPaint);
    }
    @Override
    public final void setAlpha(int alpha) {}
    @Override
    public final void setColorFilter(ColorFilter colorFilter) {}
    /**
     * -3 is PixelFormat.TRANSLUCENT, telling callers the drawable may contain see-through pixels.
     */
    @Override
    public final int getOpacity() { return -3; }
    @Override
    public final void onBoundsChange(Rect bounds) { super.onBoundsChange(bounds); this.bounds.set(bounds); }
}
