package permissions;

import android.content.Context;

import app.util2.StackTraceTrimmer;

/** Whether every one of the permissions is granted. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return StackTraceTrimmer.hasPermissions(context, permissions);
    }
}
