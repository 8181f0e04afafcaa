/*
 * Holds the one ValueAnimator that every shimmer placeholder follows; callers create the volatile
 * instance lazily and call initAnimator while animator is null.
 */
package app.wallpaper.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

public final class ShimmerAnimator {
    public static volatile ShimmerAnimator instance;
    public ValueAnimator animator;
    public ShimmerAnimator() { this.animator = null; }
    public final void initAnimator() {
        // ArgbEvaluator blends the two ints as colors; repeat mode 2 (REVERSE) with 1000 repeats
        // plays 1001 one-second passes, alternating direction.
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), 0, 335544320);
        animator.setDuration(1000L);
        animator.setRepeatMode(2);
        animator.setRepeatCount(1000);
    }
}
