/*
 * Load callback for the home dialog ad. A loaded ad shows the dialog 500 ms later through
 * TaskExecutor. Either failure callback completes the CASE_HOME_AD case instead, and a closed ad
 * does nothing here.
 */
package app.main;

import androidx.activity.q;

import com.ads.base.AdErrorCode;
import com.ads.base.AdLoadCallback;
import com.ads.base.AdSlot;
import aderror.AdLoadError;
import executor.TaskExecutor;
import app.ui.click.HomeAdDialog;

public final class HomeDialogAdListener implements AdLoadCallback {

    public final HomeAdDialog dialog;

    public HomeDialogAdListener(HomeAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAdLoaded(AdSlot slot, Object payload) {
        q.H(AdSlot.HOME_DIALOG);
        // The case is not completed on success. The dismiss listener set in HomeDialogAction does
        // that once the shown dialog goes away.
        if (dialog != null) {
            TaskExecutor.postDelayed(
                    new Runnable() {
                        @Override
                        public final void run() {
                            dialog.show();
                        }
                    },
                    500L
            );
        }
    }

    @Override
    public final void onLoadError(AdSlot slot, AdErrorCode code) {
        q.v(AdSlot.HOME_DIALOG, code);
        CaseManager.INSTANCE.complete(DialogCase.CASE_HOME_AD);
    }

    @Override
    public final void onLoadFailed(AdSlot slot, AdLoadError error) {
        // Unlike onLoadError, this callback completes the case before passing on the error
        // message.
        CaseManager.INSTANCE.complete(DialogCase.CASE_HOME_AD);
        q.G(AdSlot.HOME_DIALOG, error.errorMessage());
    }

    public final void onAdClosed(AdSlot slot) {
    }
}
