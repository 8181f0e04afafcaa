/*
 * Reports whether the app holds READ_PHONE_STATE, with the check chosen by platform version. From
 * API 23 it calls Context.checkSelfPermission through reflection, and on earlier versions it asks
 * the PackageManager about the app's own package.
 */
package app.ads2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class PermissionChecker {

    companion object {
        @JvmField var firstValue: String? = null
        @JvmField var secondValue: String? = null
        @JvmField var thirdValue: String? = null

        @JvmStatic
        fun hasPhoneStatePermission(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= 23) {
                // checkSelfPermission is called via reflection; any failure counts as not granted
                return try {
                    val classContext = Class.forName("android.content.Context")
                    val method = classContext.getMethod("checkSelfPermission", String::class.java)
                    // The reflected call returns a boxed Int, and only PERMISSION_GRANTED yields
                    // true.
                    val result = method.invoke(context, Manifest.permission.READ_PHONE_STATE) as Int
                    result == PackageManager.PERMISSION_GRANTED
                } catch (_: Throwable) {
                    false
                }
            } else {
                // Below API 23, permissions are granted at install time, so a package-level check
                // is enough.
                return context.packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, context.packageName) == PackageManager.PERMISSION_GRANTED
            }
        }

    }
}
