/*
 * Runs a payment on whatever thread executes it, by handing the order and the listener to
 * LoginManager.pay.
 */
package m7;

import nb.LoginManager;
import nb.PayOrder;
import pb.PayListener;

/** Background step of the WeChat pay module; kind 2 orders and sends a payment. */
public final class PayAction implements Runnable {

    private final int kind;
    private final LoginManager loginManager;
    private final PayOrder payOrder;
    private final PayListener listener;

    public PayAction(int kind, LoginManager loginManager, PayOrder payOrder, PayListener listener) {
        this.kind = kind;
        this.loginManager = loginManager;
        this.payOrder = payOrder;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Every kind, not only 2, reaches pay, since case 2 falls through into default.
        switch (kind) {
            case 2:
            default:
                loginManager.pay(payOrder, listener);
        }
    }
}
