/*
 * Mutable state for one debug entry, fixed by its position, with type, visibility, enabled and
 * checked flags, hint, text, icon holder and click action.
 */
package app.debug;

import android.view.View;

import app.widget.callback.CallbackAdapter;

public final class DebugItem {
    public final int position;
    public int type;
    public boolean visible;
    public boolean enabled;
    public String hint;
    public String text;
    public CallbackAdapter iconHolder;
    public View.OnClickListener clickListener;
    public boolean checked;

    public DebugItem(int position) {
        this.position = position;
    }
}
