/*
 * Links the shared shimmer animator to one ShimmerDrawable: each animation frame stores the
 * current interpolated color in the drawable and requests a redraw.
 */
package app.wallpaper.ui;

import android.animation.ValueAnimator;

public final class ShimmerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ShimmerDrawable drawable;
    public ShimmerUpdateListener(ShimmerDrawable drawable) { this.drawable = drawable; }
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ShimmerDrawable d = drawable;
        // The value is an Integer because the animator was built with ofObject and an
        // ArgbEvaluator.
        d.shimmerColor = (Integer) animation.getAnimatedValue();
        d.invalidateSelf();
    }
}
