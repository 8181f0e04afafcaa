/*
 * On each animator frame, passes the animated value to behavior.i.n, doing nothing while
 * behavior.i is null.
 */
package ui.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/* Forwards animated values from the bottom sheet animator to the behavior. */
public final class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
  public final BottomSheetBehavior behavior;


  public BottomSheetAnimatorListener(BottomSheetBehavior behavior) {
    this.behavior = behavior;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // The animated value must be a Float, or this unboxing cast throws.
    float value = (float) animation.getAnimatedValue();
    if (behavior.i != null) {
      behavior.i.n(value);
    }
  }
}
