/*
 * Entry point for permission requests: it rejects a null or empty permission list, logs the
 * request and hands a PermissionRequestTask to TaskExecutor.execute. The outcome comes back later
 * through ResultCallback.onResult, not as a return value.
 */
package app.util3;

import android.content.Context;

import java.util.Arrays;

import executor.TaskExecutor;
import logging.Logger;

public final class PermissionRequester {
    public interface ResultCallback {
        void onResult(boolean result);
    }

    public static void request(Context context, ResultCallback callback, boolean checkGranted, boolean
            goToSettingsEnabled, String... permissions) {
        if (permissions != null && permissions.length != 0) {
            Logger.e("dypm", "requestPermission:" + Arrays.toString(permissions));
            TaskExecutor.execute(new PermissionRequestTask(context, callback, checkGranted, goToSettingsEnabled,
                    permissions));
        } else {
            throw new IllegalArgumentException("Please enter at least one permission.");
        }
    }
}
