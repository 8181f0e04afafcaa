/*
 * A Runnable, queued by PermissionRequester, that either reports already-held permissions or
 * starts a real request. If checkGranted is set and StackTraceTrimmer finds every permission held,
 * it posts an l1_2 built from the callback through TaskExecutor. Otherwise it checks each
 * permission against the app's manifest and builds a PermissionRequests request. Grants go to
 * DelegatingCallback and denials to SettingsRedirectCallback, and both carry the ResultCallback
 * onward. The manifest list is cached in the static PermissionRequests.permissions and reused by
 * every later task.
 */
package app.util3;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.widget.l1_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.dialog.DelegatingCallback;
import app.launch.ContextIntentStarter;
import app.permission.PermissionRequests;
import app.util2.StackTraceTrimmer;
import executor.TaskExecutor;
import logging.Logger;

public final class PermissionRequestTask implements Runnable {
    public final Context context;
    public final PermissionRequester.ResultCallback callback;
    public final String[] permissions;
    public final boolean goToSettingsEnabled;
    public final boolean checkGranted;


    public PermissionRequestTask(Context context, PermissionRequester.ResultCallback callback, boolean checkGranted, boolean goToSettingsEnabled, String[] permissions) {
        this.context = context;
        this.callback = callback;
        this.goToSettingsEnabled = goToSettingsEnabled;
        this.permissions = permissions;
        this.checkGranted = checkGranted;
    }

    @Override
    public void run() {
        // With checkGranted false, the held-permission shortcut is skipped and a request is always
        // started.
        if (checkGranted && StackTraceTrimmer.hasPermissions(context, permissions)) {
            Logger.e("dypm", "hasPermission:" + Arrays.toString(permissions));
            TaskExecutor.post(new l1_2(callback, 19));
        } else {
            Logger.e("dypm", "startRequestPermission:" + Arrays.toString(permissions));
            // True only when some permission is missing and every permission's rationale check
            // returned true; SettingsRedirectCallback receives it as its permanentlyDenied flag.
            boolean isFirstRequest = !StackTraceTrimmer.hasPermissions(context, permissions) && !PermissionUtils.shouldShowRationale(context, permissions);
            ContextIntentStarter source = new ContextIntentStarter(context);
            // Load the permissions declared in the manifest once.
            if (PermissionRequests.permissions == null) {
                Context sourceContext = source.context;
                List<String> list;
                try {
                    // GET_PERMISSIONS is needed for requestedPermissions to be filled; an app that
                    // declares none fails here instead of caching an empty list.
                    String[] requestedPermissions = sourceContext.getPackageManager().getPackageInfo(sourceContext.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                    if (requestedPermissions == null || requestedPermissions.length == 0) {
                        throw new IllegalStateException("You did not register any permissions in the manifest.xml.");
                    }
                    // Cached read-only, so later tasks sharing the static list cannot change it.
                    list = Collections.unmodifiableList(Arrays.asList(requestedPermissions));
                } catch (PackageManager.NameNotFoundException e) {
                    throw new AssertionError("Package name cannot be found.");
                }
                PermissionRequests.permissions = list;
            }
            if (permissions == null || permissions.length == 0) {
                throw new IllegalArgumentException("Please enter at least one permission.");
            }
            // The first permission missing from the manifest throws with its name, before any
            // request starts.
            for (String permission : permissions) {
                if (!PermissionRequests.permissions.contains(permission)) {
                    String message = String.format("The permission %1$s is not registered in manifest.xml", permission);
                    throw new IllegalStateException(message);
                }
            }
            // start() is called only after both callbacks are attached, so the result always
            // reaches one of them.
            PermissionRequests.creator.create(source).permission(permissions).onGranted(new DelegatingCallback(permissions, context, callback)).onDenied(new SettingsRedirectCallback(context, callback, isFirstRequest, goToSettingsEnabled, permissions)).start();
        }
    }
}
