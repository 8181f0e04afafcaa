/*
 * Handles a denied permission request by either sending the user to a settings screen or reporting
 * the denial. The redirect happens only when the request was not flagged permanentlyDenied, the
 * rationale check returns true and redirects are enabled. It stores a SettingRequest, with a ts
 * callback, in the static PermissionActivity.settingRequest and launches PermissionActivity with
 * the permissions. Otherwise it posts an ActionRunnable carrying the permissions and
 * ResultCallback through TaskExecutor. Either path passes the ResultCallback on, so the result is
 * reported from there.
 */
package app.util3;

import android.content.Context;
import android.content.Intent;

import com.applovin.impl.ts;
import com.telnerex.magicwidgets.base.andpermission.activity.PermissionActivity;

import java.util.List;

import app.ads2.ActionRunnable;
import app.launch.ContextIntentStarter;
import executor.TaskExecutor;
import logging.Logger;
import setting.SettingRequest;

public final class SettingsRedirectCallback implements DeniedCallback {
    public final Context context;
    public final String[] permissions;
    public final PermissionRequester.ResultCallback callback;
    public final boolean permanentlyDenied;
    public final boolean goToSettingsEnabled;

    public SettingsRedirectCallback(Context context, PermissionRequester.ResultCallback callback, boolean permanentlyDenied, boolean
            goToSettingEnable, String[] permissions) {
        this.permissions = permissions;
        this.permanentlyDenied = permanentlyDenied;
        this.context = context;
        this.goToSettingsEnabled = goToSettingEnable;
        this.callback = callback;
    }

    @Override
    public void onDenied(List data) {
        Logger.e("dypm", "The permission:" + java.util.Arrays.toString(permissions) + " is denied");

        // permanentlyDenied is tested first, so the rationale check runs only when that flag is
        // false.
        if (!permanentlyDenied && PermissionUtils.shouldShowRationale(context, permissions) && goToSettingsEnabled) {
            Logger.e("dypm", "The permission:" + java.util.Arrays.toString(permissions) + " goToSettingPage");
            ContextIntentStarter source = new ContextIntentStarter(context);
            SettingRequest settingRequest = new SettingRequest(source);
            settingRequest.callback = new ts(context, permissions, callback, 3);
            // The request travels through a static field, not the intent, so it is set before the
            // activity starts; a later redirect replaces it.
            PermissionActivity.settingRequest = settingRequest;
            Context sourceContext = source.context;
            Intent intent = new Intent(sourceContext, PermissionActivity.class);
            intent.putExtra("KEY_INPUT_OPERATION", 2);
            intent.putExtra("KEY_INPUT_PERMISSIONS", permissions);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sourceContext.startActivity(intent);
        } else {
            TaskExecutor.post(new ActionRunnable(14, permissions, callback));
        }

    }
}
