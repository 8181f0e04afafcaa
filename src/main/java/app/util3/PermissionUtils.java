/*
 * Static permission helpers. shouldShowRationale decides, by API level and by whether the context
 * is an Activity, how to ask each permission's rationale question; PermissionRequestTask and
 * SettingsRedirectCallback use its result when starting a request and handling a denial. The grant
 * checks either delegate to StackTraceTrimmer.hasPermissions or compare checkSelfPermission with
 * PERMISSION_GRANTED.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

import app.util2.StackTraceTrimmer;

public final class PermissionUtils {
    // Returns true as soon as one of the permissions should not show a rationale.
    public static boolean shouldShowRationale(Context context, String... permissions) {
        boolean show = false;
        for (String perm : permissions) {
            boolean temp;
            // Below API 23 every permission counts as false, so any non-empty list returns true;
            // an empty list always returns false.
            if (Build.VERSION.SDK_INT >= 23) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // Defaults to true, so an exception from the Activity call is treated as
                    // "rationale shown" and does not force a true result.
                    temp = true;
                    try {
                        temp = activity.shouldShowRequestPermissionRationale(perm);
                    } catch (Exception e) {
                        //nothing to do
                    }
                } else {
                    // Without an Activity, the method is looked up by reflection on the
                    // PackageManager's runtime class; any failure in lookup or call makes the
                    // permission count as false, so the method returns true.
                    PackageManager packageManager = context.getPackageManager();
                    Class packageManagerClazz = packageManager.getClass();
                    try {
                        Method method = packageManagerClazz.getMethod("shouldShowRequestPermissionRationale", String
                                .class);
                        if (!method.isAccessible()) {
                            method.setAccessible(true);

                        }
                        temp = (boolean) method.invoke(packageManager, perm);
                    } catch (Exception e) {
                        temp = false;
                    }
                }
            } else {
                temp = false;
            }

            if (!temp) {
                show = true;
                break;
            }
        }


        return show;
    }

    /**
     * Stops at the first group that fails StackTraceTrimmer.hasPermissions; with no groups passed
     * it returns true.
     */
    public static boolean hasAllPermissions(Context context, String[]... permissionsList) {
        for (String[] permissions : permissionsList) {
            if (!StackTraceTrimmer.hasPermissions(context, permissions)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same result as isGranted; this path calls checkSelfPermission directly instead of going
     * through StackTraceTrimmer.
     */
    public static boolean check(Context context, String permission) {
        return isGranted(context, permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        return StackTraceTrimmer.hasPermissions(context, permission);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return StackTraceTrimmer.hasPermissions(context, permissions);
    }
}
