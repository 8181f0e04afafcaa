/*
 * Forwards a cancel event to ProgressDialog2.cancel, which acts only while the dialog is in
 * progress. In that case it marks the dialog cancelled and dismisses it.
 */
package app.progress2;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final ProgressDialog2 dialog;

    public CancelListener(ProgressDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.dialog.cancel();
    }
}
