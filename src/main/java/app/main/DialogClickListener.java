/*
 * A click handler that closes a dialog in one of two ways chosen by mode. Mode 0 calls dismiss
 * directly, and every other value, negative ones included, goes through
 * TemplateWidgetHelper.dismissDialog.
 */
package app.main;

import android.view.View;

import app.ui.click.BaseDialog;
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper;

public final class DialogClickListener implements View.OnClickListener {

    public final int mode;

    public final BaseDialog dialog;

    public DialogClickListener(BaseDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int current = mode;
        switch (current) {
            case 0: {
                dialog.dismiss();
                break;
            }
            default: {
                TemplateWidgetHelper.dismissDialog(dialog);
                break;
            }
        }

    }
}
