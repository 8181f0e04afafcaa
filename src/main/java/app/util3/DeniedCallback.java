/*
 * Callback that receives the list of permissions a request was denied.
 */
package app.util3;

import java.util.List;

public interface DeniedCallback<T> {
    void onDenied(List<T> deniedPermissions);
}
