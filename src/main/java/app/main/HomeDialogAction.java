/*
 * Decides what happens when the home ad case comes up. If the time stored under "k_e_a_t" is
 * recent, the case is completed at once. Otherwise, and only the first time, it builds a
 * non-cancelable HomeAdDialog, logs the request and loads the HOME_DIALOG ad into the dialog's
 * container. The ad listener then shows the dialog, and the dialog's dismiss completes the case.
 */
package app.main;

import android.os.Bundle;


import ads.module.AdLoader;
import ads.module.AdModuleRegistry;
import app.base.MagicWidgetPrefs;
import app.ui.click.HomeAdDialog;
import com.ads.base.AdSlot;
import com.telnerex.magicwidgets.main.MainActivity;

public final class HomeDialogAction implements kotlin.jvm.functions.Function0 {

    public final MainActivity activity;

    public HomeDialogAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Within 30 seconds of the stored time the home ad case is finished without a dialog.
        if (System.currentTimeMillis() - MagicWidgetPrefs.getInstance(activity).getLong("k_e_a_t", 0L) <= 30000L) {
            // With no stored time the default is 0, so the gap is the whole current clock value
            // and the dialog path is taken.
            CaseManager.INSTANCE.complete(DialogCase.CASE_HOME_AD);
        } else if (!activity.homeAdRequested) {
            activity.homeAdRequested = true;
            HomeAdDialog dialog = new HomeAdDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new HomeDialogDismissListener());
            AdLoader loader = AdModuleRegistry.createLoader(activity, AdSlot.HOME_DIALOG);
            Bundle bundle = new Bundle();
            bundle.putString("request_home_dialog_ad", "request_home_dialog_ad");
            Analytics.logEvent(bundle);
            HomeDialogAdListener adListener = new HomeDialogAdListener(dialog);
            HomeDialogStateListener stateListener = new HomeDialogStateListener(activity);
            loader.load(dialog.adContainer, adListener, stateListener);
        }
        return null;
    }
}
