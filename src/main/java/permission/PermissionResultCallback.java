/*
 * Checks the permissions of the pending request again after the user returns from the settings
 * page and passes the outcome on through the task executor. onReturnFromSettings posts a runnable
 * to the shared main-thread handler with a delay of 100. When it runs, the runnable reads
 * pendingRequest, asks PermissionUtils.hasPermissions about its permissions, logs the outcome, and
 * submits an ActionRunnable when granted or a DispatchRunnable when not. Both runnables get the
 * same permissions and listener. With no pending request set, the return from settings has no
 * effect.
 */
package permission;

import android.content.Context;

import com.applovin.impl.ts;
import com.telnerex.magicwidgets.base.andpermission.activity.PermissionActivity;

import java.util.Arrays;

import app.ads2.ActionRunnable;
import app.ads2.DispatchRunnable;
import executor.TaskExecutor;
import logging.Logger;
import app.mainthread.MainThreadHandler;
import app.permission.PermissionRequest;
import app.util3.PermissionUtils;
import app.util3.PendingRequest;
import app.util3.PermissionRequester;

public final class PermissionResultCallback
        implements PermissionActivity.SettingsReturnListener {

    public static final MainThreadHandler mainHandler = new MainThreadHandler();

    public PendingRequest pendingRequest;

    public PermissionResultCallback(PermissionRequest request) {
    }

    @Override
    public final void onReturnFromSettings() {
        // Re-checks the permissions shortly after the user returns from the settings page.
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                // The field is read when the runnable runs, not when it is posted, so a request
                // assigned during the delay is still seen.
                PendingRequest request = pendingRequest;
                if (request != null) {
                    // The pending request carries the context, the permissions and the result listener.
                    ts holder = (ts) request;
                    Context context = (Context) holder.c;
                    String[] permissions = (String[]) holder.d;
                    PermissionRequester.ResultListener listener = (PermissionRequester.ResultListener) holder.f;
                    boolean granted = PermissionUtils.hasPermissions(context, permissions);
                    Logger.e("dypm", "The permission:" + Arrays.toString(permissions) + " goToSettingPage back:" + granted);
                    // Both branches pass the same 14, permissions and listener; only the runnable
                    // class differs between the granted and denied outcome.
                    if (granted) {
                        TaskExecutor.execute(new ActionRunnable(14, permissions, listener));
                    } else {
                        TaskExecutor.execute(new DispatchRunnable(14, permissions, listener));
                    }
                }
            }
        };
        MainThreadHandler.handler.postDelayed(runnable, 100L);
    }
}
