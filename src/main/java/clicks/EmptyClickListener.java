/*
 * Setting it makes a view clickable, so that view consumes taps.
 */
package clicks;

import android.view.View;

/** Takes a tap and does nothing with it, so it goes no further (the editor panels' empty areas). */
public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
