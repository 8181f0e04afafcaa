/*
 * Payment callback built by AdStateListener; on success it reaches that listener's
 * ImageGridFragment and refreshes its VIP status.
 */
package app.quabeno;

import app.pay.PayCallback;

public final class RewardPaySuccessListener implements PayCallback {

    public final AdStateListener owner;


    public RewardPaySuccessListener(final AdStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void onVipPageFinished() {
    }

    @Override
    public void onPaySuccessful() {
        owner.owner.refreshVipStatus();
    }
}
