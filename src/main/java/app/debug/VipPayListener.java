/*
 * A pay callback for the debug activity. It only shows a short toast when the subscription page
 * closes and another when payment succeeds.
 */
package app.debug;

import android.widget.Toast;

import app.pay.PayCallback;

import com.telnerex.magicwidgets.debug.DebugActivity;

public final class VipPayListener implements PayCallback {
    public final DebugActivity activity;

    public VipPayListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVipPageFinished() {
        Toast.makeText(activity, "订阅退出!!!!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onPaySuccessful() {
        Toast.makeText(activity, "订阅成功!!!!", Toast.LENGTH_SHORT).show();
    }
}
