/*
 * Listens for the end of an animation and then hides the controller view of the given
 * MWVideoPlayerActivity, after the base adapter's end handling runs.
 */
package app.ui.click;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.telnerex.magicwidgets.base.ui.MWVideoPlayerActivity;

public final class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    public final MWVideoPlayerActivity activity;

    public HideOnAnimationEndListener(MWVideoPlayerActivity mWVideoPlayerActivity) {
        this.activity = mWVideoPlayerActivity;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The controller stays in the layout and is only hidden.
        this.activity.controller.setVisibility(View.INVISIBLE);
    }
}
