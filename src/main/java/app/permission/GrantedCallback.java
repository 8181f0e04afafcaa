/*
 * Declares the single method a permission request calls when it succeeds.
 */
package app.permission;

import java.util.List;

/**
 * Called with the permissions of a request once all of them are granted.
 */
public interface GrantedCallback {
    void onGranted(List<String> grantedPermissions);
}
