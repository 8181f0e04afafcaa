/*
 * Handles taps on a CalneMexText. Unless FocusThrottle is busy, it clears the owner's focus-skip
 * flag, reports the tapped view to the owner's listener (cast to CollageRenderer) and then
 * activates the owner.
 */
package app.calnemex;

import android.view.View;

import collage2.CollageRenderer;

import logging.Logger;

public final class BorderClickListener implements View.OnClickListener {
    public final CalneMexText owner;

    public BorderClickListener(CalneMexText et) {
        owner = et;
    }

    @Override
    public final void onClick(View v) {
        Logger.e("test","onClick");
        // A tap is dropped while the shared 500 ms window is open, whether an earlier tap or a
        // focus change opened it.
        if (FocusThrottle.isThrottled()) {
            return;
        }
        owner.skipFocusCallback = false;
        if (owner.listener != null) {
            ((CollageRenderer) owner.listener).onViewFocused((CalneMexText) v);
        }
        owner.activate();
    }
}
