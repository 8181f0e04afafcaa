/*
 * A singleton that maps a runtime permission to its app-op and asks AppOpsManager for this app's
 * mode under its own uid and package name.
 */
package device;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * On some device models a granted runtime permission can still be refused by the system's app
 * operations (the microphone, for one): this checks that second gate.
 */
public final class DeviceModelPermission {

    private static final DeviceModelPermission instance = new DeviceModelPermission();

    public static DeviceModelPermission getInstance() {
        return instance;
    }

    public boolean isGranted(Context context, String permission) {
        String op = AppOpsManager.permissionToOp(permission);
        // A permission with no app-op, or a missing AppOpsManager, counts as granted, so only an
        // explicit app-op answer can refuse.
        if (op == null) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return true;
        }
        int mode = appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
        // Any other mode, such as MODE_IGNORED or MODE_ERRORED, counts as refused.
        return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_DEFAULT;
    }
}
