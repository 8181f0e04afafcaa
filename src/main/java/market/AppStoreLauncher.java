package market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's own page in the app store.
 */
public final class AppStoreLauncher {

    /**
     * Starts the store's details page of this package; throws ActivityNotFoundException when no
     * store app is installed.
     */
    public static void open(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // store page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
