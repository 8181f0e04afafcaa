/*
 * The same deferred free-activity attempt as ActivityRefreshAction, but bound to any Context, such
 * as one a broadcast arrives with.
 */
package app.main;

import android.content.Context;

import app.obriza.FreeActivityLauncher;

public final class ContextAction implements kotlin.jvm.functions.Function0 {
    public final Context context;

    public ContextAction(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        FreeActivityLauncher.INSTANCE.tryShowFreeActivity(context);
        return null;
    }
}
