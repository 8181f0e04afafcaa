/*
 * Completes the CASE_HOME_AD case whenever the home ad dialog is dismissed, however that happens.
 */
package app.main;

import android.content.DialogInterface;

public final class HomeDialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        CaseManager.INSTANCE.complete(DialogCase.CASE_HOME_AD);
    }
}
