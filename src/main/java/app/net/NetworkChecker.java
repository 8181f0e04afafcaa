/*
 * Answers whether the device has a connected active network, and treats a missing connectivity
 * manager the same as being offline.
 */
package app.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {

    /**
     * Whether the active network is connected; false without a manager or an active network.
     */
    public static boolean isConnected(ConnectivityManager manager) {
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
