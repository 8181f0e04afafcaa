/*
 * On dismissal, first stops any pending auto-dismiss timer, then acts on the dialog's state
 * through its callback. Done (0) clears the activity's result callback and finishes it with the
 * result image. Cancelled (3) only clears that callback, and error (1) or in-progress do nothing.
 */
package app.progress2;

import android.content.DialogInterface;

import app.collage.CollageProgressCallback;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import java.util.Timer;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final ProgressDialog2 dialog;

    public DismissListener(ProgressDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ProgressDialog2 dialog = this.dialog;
        Timer autoDismissTimer = dialog.autoDismissTimer;
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
            dialog.autoDismissTimer.purge();
            // Clearing the field keeps a later dismissal from cancelling the same timer again.
            dialog.autoDismissTimer = null;
        }
        ProgressDialog2.Callback callback = dialog.callback;
        if (callback != null) {
            int state = dialog.state;
            if (state != 0) {
                if (state == 1) {
                    return;
                }
                if (state != 3) {
                    return;
                }
                ((CollageProgressCallback) callback).activity.resultCallback = null;
                return;
            }
            // The callback is cast to CollageProgressCallback, so any other Callback
            // implementation throws ClassCastException here.
            CollageEditorActivity activity = ((CollageProgressCallback) callback).activity;
            activity.resultCallback = null;
            activity.finishWithImage(activity.resultUri);
        }
    }
}
