/*
 * For the auto-flip layout, a value is bound to a page view, with the kind given at construction
 * choosing the branch; only kind 10 has a bind case.
 */
package com.applovin.impl.sdk.ad;

import android.view.View;
import android.widget.ImageView;

import app.ui.click.AutoFlipLayout;
import app.widget.picker.LoverAvatarPickView;

/**
 * One of the app's small listeners without a target, chosen by kind; an unknown kind throws.
 * Kind 8: the lover-avatar editor's avatar click listener (LoverWidgetEditor; the picker logs the
 * click once one is set). Kind 10: binds one frame of a dynamic clock (a drawable id) to its
 * ImageView (ClockWidget's AutoFlipLayout).
 */
public final class i_2 implements AutoFlipLayout.ItemBinder<View, Object>,
        LoverAvatarPickView.OnAvatarImageClickListener {

    public final int kind;

    public i_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void bind(View view, Object data) {
        switch (kind) {
            case 10:
                // A view that is not an ImageView, or data that is not an Integer, is skipped
                // without error, so that page keeps whatever image it already showed.
                if (view instanceof ImageView && data instanceof Integer) {
                    ((ImageView) view).setImageResource((Integer) data);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
