/*
 * Checks permissions without showing any screen and reports at once: onGranted when every one
 * passes, otherwise onDenied with those that fail. PermissionRequests picks this request below
 * Android M.
 */
package app.permission;

import app.dialog.DelegatingCallback;
import app.launch.ContextIntentStarter;
import app.launch.IntentStarter;
import app.util2.StackTraceTrimmer;
import app.util3.DeniedCallback;
import app.util3.SettingsRedirectCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Request the permissions.</p>
 */
public final class DirectRequest implements PermissionRequest{

    public final IntentStarter context;

    public String[] permissions;
    public GrantedCallback onGranted;
    public DeniedCallback<String> onDenied;

    public DirectRequest(IntentStarter context) {
        this.context = context;
    }

    @Override
    public final void start() {
        // permissions must be set before start; every check runs synchronously, in array order.
        String[] permissions = this.permissions;
    	List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!StackTraceTrimmer.hasPermissions(((ContextIntentStarter) this.context).context, permission)) {
                deniedList.add(permission);
            }
        }
        if (deniedList.isEmpty()) {
            if (this.onGranted != null) {
                List<String> grantedList = Arrays.asList(this.permissions);
                try {
                    this.onGranted.onGranted((List<String>) grantedList);
                } catch (Exception e) {
                    if (this.onDenied != null) {
                        this.onDenied.onDenied(grantedList);
                    }
                }
            }
        } else {
            if (this.onDenied != null) {
                this.onDenied.onDenied(deniedList);
            }
        }
    }

    /**
     * Each setter replaces any earlier value and returns this for chaining.
     */
    @Override
    public final PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }
    
    @Override
    public final PermissionRequest setOnGranted(DelegatingCallback onGranted) {
        this.onGranted = onGranted;
        return this;
    }

    @Override
    public final PermissionRequest setOnDenied(SettingsRedirectCallback onDenied) {
        this.onDenied = onDenied;
        return this;
    }

}
