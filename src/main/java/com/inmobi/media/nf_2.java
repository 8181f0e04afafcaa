/*
 * One OnClickListener class serves several unrelated buttons. The constructor stores a kind and
 * two untyped objects, and onClick switches on the kind and casts a and b to whatever that branch
 * needs. A caller must pass objects of the right types for its kind, because a mismatch only shows
 * up as a ClassCastException when the button is clicked. A kind with no branch is accepted by the
 * constructor and throws IllegalArgumentException on the first click.
 */
package com.inmobi.media;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.telnerex.magicwidgets.edit.drink.AddSelectDialog;

import java.util.List;

import app.main.Analytics;

/**
 * One of the app's small click listeners, chosen by kind; a and b must be the types that kind
 * casts them to.
 */
public final class nf_2 implements View.OnClickListener {

    public final int kind;
    public final Object a;
    public final Object b;

    public nf_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 6: {
                // The cancel button of the home page's step-count dialog: the dialog closes and
                // the home page goes on loading without the permission.
                ((Dialog) a).dismiss();
                // The dialog is already dismissed when the continuation runs, so an exception from
                // the continuation is swallowed rather than thrown out of the click handler.
                try {
                    ((Runnable) b).run();
                } catch (Exception ignored) {
                }
                break;
            }
            case 1: {
                // The middle slot of the drink add dialog (AddSelectDialog, a the list it shows):
                // the drink of items[1] is recorded, as the other slots record items[0] and
                // items[2]. A missing category logs -1, e.g. "add_shortcut_intake_-1_250".
                AddSelectDialog.SaveDrinkItem item = (AddSelectDialog.SaveDrinkItem) ((List<?>) a).get(1);
                // The event is logged before recordDrink runs, so it is sent even if recording
                // then fails.
                Bundle bundle = new Bundle();
                bundle.putString("btn", "add_shortcut_intake_"
                        + (item.getCategory() != null ? item.getCategory().id : -1) + '_' + item.getIntake());
                Analytics.logEvent(bundle);
                ((AddSelectDialog) b).recordDrink(item.getCategory(), item.getIntake());
                break;
            }
            case 3:
            case 4:
                // An item of a list whose view holder (a) handles its own click: the photo frame
                // store's use button (3), a font of the editor's font tool (4).
                ((View.OnClickListener) a).onClick(view);
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
