/*
 * A deferred action that, when invoked, asks FreeActivityLauncher to try showing the free activity
 * on the held MainActivity, and then returns null.
 */
package app.main;

import com.telnerex.magicwidgets.main.MainActivity;
import app.obriza.FreeActivityLauncher;

public final class ActivityRefreshAction implements kotlin.jvm.functions.Function0 {

    public final MainActivity activity;

    public ActivityRefreshAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        FreeActivityLauncher.INSTANCE.tryShowFreeActivity(activity);
        return null;
    }
}
