/*
 * Holds the starter used to open the settings page and the callback that gets the result. The
 * callback is mutable and is set after construction.
 */
package setting;

import app.launch.ContextIntentStarter;
import app.util3.PermissionRequester;

/**
 * A trip to the app's settings page for permissions the user refused for good
 * (SettingsRedirectCallback): PermissionActivity opens the page and, when the user comes back,
 * tells callback whether the permissions are held now.
 */
public final class SettingRequest {

    public final ContextIntentStarter source;
    public PermissionRequester.ResultCallback callback;

    public SettingRequest(ContextIntentStarter source) {
        this.source = source;
    }
}
