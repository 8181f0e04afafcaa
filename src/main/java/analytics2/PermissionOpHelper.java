/*
 * Maps a runtime permission name to its app-op code, giving -1 when no code is found.
 */
package analytics2;

import android.Manifest;
import android.app.AppOpsManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class PermissionOpHelper {

	public static int permissionToOpCode(String permission) {
		int opCode = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				// The lookup method is called by reflection from Android M on, and any failure
				// leaves the code at -1 for the fallback below.
				Method permissionToOpItem = AppOpsManager.class.getMethod(
						"permissionToOpCode", String.class);
				opCode = (int) permissionToOpItem.invoke(AppOpsManager.class, permission);
			} catch (Exception ignore) {
			}
		}
		// Fall back to the fixed op codes for audio and camera
		if (opCode < 0) {
			if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
				opCode = 27;
			} else if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
				opCode = 26;
			}
		}
		return opCode;
	}

}
