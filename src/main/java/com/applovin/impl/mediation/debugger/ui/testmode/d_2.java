package com.applovin.impl.mediation.debugger.ui.testmode;

import android.view.View;

import app.click.ConsumeRecordDialog;
import app.preset.PresetsFragment;
import app.ui.click.HomeAdDialog;

/**
 * One of the app's small click listeners, chosen by kind; target must be the type that kind casts
 * it to.
 */
public final class d_2 implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public d_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4:
                // The close button of the home screen's ad dialog.
                ((HomeAdDialog) target).dismiss();
                break;
            case 7:
                // The confirm button of the magic-coins consume record dialog.
                ((ConsumeRecordDialog) target).dismiss();
                break;
            case 29: {
                // The close button of the presets tab's add-widget dialog.
                PresetsFragment.PresetAdapter adapter = (PresetsFragment.PresetAdapter) target;
                if (adapter.importDialog != null) {
                    adapter.importDialog.dismiss();
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
