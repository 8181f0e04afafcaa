/*
 * Holds an untyped target and a kind and, when run, performs the matching step on that target. The
 * target must be the activity type its kind expects, or the cast throws.
 */
package widget3;

import android.view.View;

import com.telnerex.magicwidgets.provider.NorsaBexUseSetActivity;
import com.telnerex.magicwidgets.splash.SplashActivity;

/**
 * A deferred step of a screen, chosen by kind: 0 = the suit picker's list is shown, 1 = the splash
 * ad timed out, the splash moves on to the VIP page.
 */
public final class DelayedRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public DelayedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Each case returns, so no case falls through into the next.
        switch (kind) {
            case 0:
                // The suit picker's list is shown: its loading view goes away.
                if (((NorsaBexUseSetActivity) target).loadingView != null) {
                    ((NorsaBexUseSetActivity) target).loadingView.setVisibility(View.GONE);
                }
                return;
            case 1:
                ((SplashActivity) target).showVipPage();
                return;
            default:
                // An unknown kind fails when the task runs, not when it is constructed.
                throw new IllegalStateException("DelayedRunnable kind " + kind);
        }
    }
}
