/*
 * Handles focus changes on a CalneMexText. It ignores throttled events, consumes one pending skip
 * request and ignores focus loss. On gaining focus while inactive, it reports the view to the
 * CollageRenderer listener and activates it.
 */
package app.calnemex;

import android.view.View;

import collage2.CollageRenderer;

import logging.Logger;

public final class BorderFocusListener implements View.OnFocusChangeListener {

    public final CalneMexText owner;

    public BorderFocusListener(CalneMexText et) {
        owner = et;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        Logger.e("test","onFocusChange");
        if (FocusThrottle.isThrottled()) {
            return;
        }
        // The flag starts true in CalneMexText, so the first focus change that passes the throttle
        // is swallowed, unless a tap has cleared the flag first.
        if (owner.skipFocusCallback) {
            owner.skipFocusCallback = false;
            return;
        }
        if (!hasFocus) {
            return;
        }
        if (!owner.active) {
            if (owner.listener !=null) {
                ((CollageRenderer) owner.listener).onViewFocused((CalneMexText) v);
            }
            owner.activate();
        }
    }
}
