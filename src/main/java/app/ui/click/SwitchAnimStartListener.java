/*
 * Applies the switch resource for the checked state fixed at construction as soon as the animation
 * starts, instead of waiting for its end; the adapter's onAnimationEnd, which this class does not
 * override, is called first.
 */
package app.ui.click;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.telnerex.magicwidgets.base.ui.MwSwitchButton;

public final class SwitchAnimStartListener extends AnimatorListenerAdapter {
    public final boolean checked;
    public final MwSwitchButton switchButton;

    public SwitchAnimStartListener(MwSwitchButton switchButton, boolean checked) {
        this.switchButton = switchButton;
        this.checked = checked;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        onAnimationEnd(animator);
        MwSwitchButton.setSwitchResource(this.switchButton, this.checked);
    }
}
