/*
 * Turns the VIP check made after a payment into the listener's success or fail call, moving to the
 * main thread first; with no listener nothing happens.
 */
package mb;

import executor.TaskExecutor;
import pb.PayListener;

/**
 * Hands the VIP state checked after a WeChat payment to the payment's listener: VIP means the
 * payment went through; otherwise the payment is reported as failed (-1).
 */
public final class PayCallback {

    private final PayListener listener;

    public PayCallback(PayListener listener) {
        this.listener = listener;
    }

    public void onPayResult(final boolean paid) {
        if (listener == null) {
            return;
        }
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onSuccess();
                } else {
                    // -1 is the only code this path passes, whether the query failed or the user
                    // simply isn't VIP.
                    listener.onFail(-1, "Payment not confirmed");
                }
            }
        });
    }
}
