/*
 * A view callback for the home dialog ad once it is in the dialog. On close it saves the
 * HOME_DIALOG show date to MagicWidgetPrefs before calling q.w. Show, show-error and show-failed
 * also call q, always with HOME_DIALOG rather than the slot passed in, while complete and click do
 * nothing.
 */
package app.main;

import androidx.activity.q;

import com.ads.base.AdErrorCode;
import com.ads.base.AdSlot;
import com.ads.base.AdViewCallback;
import aderror.AdException;
import app.base.MagicWidgetPrefs;
import com.telnerex.magicwidgets.main.MainActivity;

public final class HomeDialogStateListener implements AdViewCallback {

    public final MainActivity activity;

    public HomeDialogStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdShow(AdSlot slot) {
        q.u(AdSlot.HOME_DIALOG);
    }

    @Override
    public final void onAdComplete(AdSlot slot) {
    }

    @Override
    public final void onAdClose(AdSlot slot) {
        // The date is recorded only on close, so an ad that never shows or fails to show leaves
        // the saved date unchanged.
        MagicWidgetPrefs.getInstance(activity).saveAdShowDate(AdSlot.HOME_DIALOG);
        q.w(AdSlot.HOME_DIALOG);
    }

    @Override
    public final void onShowError(AdSlot slot, AdErrorCode code) {
        q.v(AdSlot.HOME_DIALOG, code);
    }

    @Override
    public final void onShowFailed(AdSlot slot, AdException adException) {
        q.x(AdSlot.HOME_DIALOG);
    }

    @Override
    public final void onAdClick(AdSlot slot) {
    }
}
