package analytics2

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import androidx.lifecycle.MutableLiveData
import app.net.NetworkChecker

/**
 * A reactive holder for the global network connectivity state.
 * <p>
 * This class maintains the current network status in a [MutableLiveData] and provides 
 * synchronous checking via [updateNetworkState]. The emitted status is true
 * for connected and false for disconnected.
 */
object NetworkStatusHolder {

    /**
     * Observable state representing whether the device is currently connected to the internet.
     */
    val networkStatus = MutableLiveData<Boolean>()

    /**
     * Synchronously checks the device's network connectivity status
     * and updates the [networkStatus] state holder.
     *
     * @param context Context used to access system network services; null counts as disconnected.
     * @return True if the device is currently connected to a network, false otherwise.
     */
    fun updateNetworkState(context: Context?): Boolean {
        // A null context skips the check and counts as disconnected.
        val isConnected = if (context != null) {
            NetworkChecker.isConnected(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        } else {
            false
        }

        // The false from a null context is stored in networkStatus too, and the same value is
        // returned to the caller.
        networkStatus.postValue(isConnected)

        return isConnected
    }

    /**
     * Whether mobile data is switched on; false without a context, a SIM or the right to ask.
     */
    @JvmStatic
    fun isMobileDataEnabled(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? ?: return false
        return try {
            manager.isDataEnabled
        } catch (e: SecurityException) {
            false
        }
    }
}
