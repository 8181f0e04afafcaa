/*
 * Fluent contract for a permission request: set the permissions and the granted and denied
 * callbacks, then call start. The permission, onGranted and onDenied defaults forward to the
 * matching setters and return their result, so both naming styles can be chained together.
 */
package app.permission;

import app.dialog.DelegatingCallback;
import app.util3.SettingsRedirectCallback;

/**
 * <p>Permission obtain request.</p>
 */
public interface PermissionRequest {

    PermissionRequest setPermissions(String... permissions);

    PermissionRequest setOnGranted(DelegatingCallback delegatingCallback);
    
    PermissionRequest setOnDenied(SettingsRedirectCallback onDeniedCallback);

    void start();

    /** The builder names of the same three settings (PermissionRequestTask). */
    default PermissionRequest permission(String... permissions) {
        return setPermissions(permissions);
    }

    default PermissionRequest onGranted(DelegatingCallback delegatingCallback) {
        return setOnGranted(delegatingCallback);
    }

    default PermissionRequest onDenied(SettingsRedirectCallback onDeniedCallback) {
        return setOnDenied(onDeniedCallback);
    }
}
