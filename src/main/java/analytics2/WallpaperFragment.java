/*
 * Opens a web address in whatever app handles it, from any context, and fails quietly.
 */
package analytics2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Hands a web address to another app (the browser).
 */
public final class WallpaperFragment {

    /**
     * Opens url with ACTION_VIEW in a new task; an empty url, or one no app can open, is dropped.
     */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app can open the address, the call returns without telling the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
