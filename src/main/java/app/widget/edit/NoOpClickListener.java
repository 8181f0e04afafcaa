/*
 * A click listener whose onClick does nothing, so a tap has no effect.
 */
package app.widget.edit;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
