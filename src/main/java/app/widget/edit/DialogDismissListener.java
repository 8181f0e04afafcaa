package app.widget.edit;

import android.content.DialogInterface;

import app.model2.BaseWidget;

/**
 * On dismiss, lets the widget take taps. With a null widget, dismissing does nothing.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final BaseWidget dialogState;

    public DialogDismissListener(BaseWidget baseWidget) {
        this.dialogState = baseWidget;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.dialogState != null) {
            this.dialogState.clickEnabled = true;
        }
    }
}
