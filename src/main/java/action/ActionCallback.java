/*
 * Saves the debug switch: a check change of kind 9 writes the new state into the target activity's
 * debug preferences. Any other kind throws when the switch is toggled, not when the listener is
 * built.
 */
package action;

import com.telnerex.magicwidgets.base.ui.MwSwitchButton;
import com.telnerex.magicwidgets.debug.DebugActivity;

import app.debug.DebugPrefsStore;

/**
 * One of the app's small listeners, chosen by kind. Kind 9 is the debug screen's "vip" switch
 * (target: the DebugActivity): its state is kept under "k_d_i_v_e" in the debug preferences, the
 * key the screen reads to show the switch.
 */
public final class ActionCallback implements MwSwitchButton.OnCheckedChangeListener {
    public final Object target;
    public final int kind;

    public ActionCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(MwSwitchButton button, boolean isChecked) {
        switch (kind) {
            case 9:
                // The target must be a DebugActivity, or this cast throws ClassCastException on
                // the first toggle.
                DebugPrefsStore.getInstance((DebugActivity) target).putBoolean("k_d_i_v_e", isChecked);
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
