package widget3;

import com.telnerex.magicwidgets.splash.SplashActivity;

/**
 * A deferred step of a screen, chosen by kind: 1 = the splash ad timed out, the splash moves on
 * to the VIP page.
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
        switch (kind) {
            case 1:
                ((SplashActivity) target).showVipPage();
                return;
            default:
                throw new IllegalStateException("DelayedRunnable kind " + kind);
        }
    }
}
