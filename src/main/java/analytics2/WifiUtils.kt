/*
 * Reads Wi-Fi state: both enabled checks make the same WifiStatusManager call, and wifiName reads
 * the current network's name from the system WifiManager.
 */
package analytics2

import android.content.Context
import android.net.wifi.WifiManager
import com.telnerex.magicwidgets.tools.WifiStatusManager

object WifiUtils {

    /**
     * Whether Wi-Fi is switched on; WifiStatusManager's state is updated with it.
     */
    @JvmStatic
    fun isWifiEnabled(context: Context?): Boolean = WifiStatusManager.refreshWifiState(context)

    @JvmStatic
    fun isWifiOn(context: Context?): Boolean = WifiStatusManager.refreshWifiState(context)

    /**
     * The name (SSID) of the Wi-Fi network the device is connected to, without quotes; "" when
     * there is none or it can't be read.
     */
    @JvmStatic
    fun wifiName(context: Context?): String {
        if (context == null) {
            return ""
        }
        // Any exception while reading gives an empty name rather than reaching the caller.
        return try {
            val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val ssid = manager.connectionInfo?.ssid
            // An unreadable name comes back as UNKNOWN_SSID and a known one in double quotes, so
            // "Home" becomes Home.
            if (ssid == null || ssid == WifiManager.UNKNOWN_SSID) "" else ssid.removeSurrounding("\"")
        } catch (e: Exception) {
            ""
        }
    }
}
