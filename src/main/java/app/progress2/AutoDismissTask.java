/*
 * Timer task that dismisses its progress dialog when it fires. showSavedAndDismiss schedules it
 * delayMillis after the saved state is shown.
 */
package app.progress2;

import java.util.TimerTask;

public final class AutoDismissTask extends TimerTask {
    public final ProgressDialog2 dialog;

    public AutoDismissTask(ProgressDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
    }
}
