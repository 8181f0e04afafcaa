/*
 * Shows the activity's knockText view while an animation runs: visible on start, gone on end, and
 * unchanged on repeat.
 */
package app.listener;

import android.view.View;
import android.view.animation.Animation;

import com.telnerex.magicwidgets.edit.muyu.KnockMuyuActivity;

public final class VisibilityAnimationListener implements Animation.AnimationListener {

  public final KnockMuyuActivity activity;

  public VisibilityAnimationListener(KnockMuyuActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAnimationStart(Animation animation) {
	  // The view is read from the activity at each callback rather than stored, so a view set
	  // later is still handled and a null one is skipped.
	  View icon = activity.knockText;
	  if (icon != null) {
		  icon.setVisibility(View.VISIBLE);
	  }
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
	  View icon = activity.knockText;
	  if (icon != null) {
		  icon.setVisibility(View.GONE);
	  }
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {}

}
