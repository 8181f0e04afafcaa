/*
 * Executor that posts each runnable to a main-looper Handler, so tasks run later on the main
 * thread in posting order.
 */
package ak;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class a_2 implements Executor {
    public final Handler b = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable runnable) {
        b.post(runnable);
    }
}
