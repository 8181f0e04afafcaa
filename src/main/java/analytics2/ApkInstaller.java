/*
 * Launches the system package installer for an APK file on disk. The path is checked, the file is
 * wrapped in an ACTION_VIEW intent with the APK MIME type, and the intent is started from the
 * given context; if no installer activity exists, the error is logged and rethrown to the caller.
 */
package analytics2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import logging.Logger;

public final class ApkInstaller {

    public static void installApk(Context context, String apkFilePath) throws NullPointerException, ActivityNotFoundException {
        Intent install;
        File apkFile;
        Logger.info("AI", "apk file path is :" + apkFilePath);
        // A null or empty path is reported as a NullPointerException before any intent is built.
        if (TextUtils.isEmpty(apkFilePath)) {
            throw new NullPointerException("apk file path is null or empty");
        }
        install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        }
		apkFile = new File(apkFilePath);
		Uri apkUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			apkUri = FileProvider.getUriForFile(context, "com.telnerex.magicwidgets.provider", apkFile);
		} else {
			apkUri = Uri.fromFile(apkFile);
		}
		install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // Needed because the context passed in may not be an activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(install);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Logger.error("AI", "Error in opening the file!");
            throw e;
        }
    }

}
