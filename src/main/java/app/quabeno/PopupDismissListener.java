/*
 * When the popup closes, this hides the fragment's cover view with GONE, so the cover takes no
 * layout space.
 */
package app.quabeno;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final QuabeNoFragment owner;

    public PopupDismissListener(final QuabeNoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.coverView.setVisibility(View.GONE);
    }
}
