/*
 * Handles two unrelated callbacks. As a NetworkListener, it hands the downloaded URL and body to
 * the FontStore.Manager singleton, creating the manager on first use. As a
 * PermissionRequester.ResultCallback, it registers one LocationReceiver for both network and gps
 * updates on the main looper when permission is granted. Errors and denials are ignored.
 */
package app.location2

import android.content.Context
import android.location.LocationManager
import android.os.Looper
import net.melsatia.NetworkListener
import app.location.LocationReceiver
import logging.Logger
import app.util3.PermissionRequester

class LocationDataPipeListener(val context: Context) : NetworkListener, PermissionRequester.ResultCallback {
    override fun onSuccess(downloadUrl: String?, body: String?) {
        Logger.e(
            "DataPipeManager",
            "Font data arrived from data pipe, body:$body"
        )
        if (FontStore.Manager.instance == null) {
            synchronized(FontStore.Manager::class.java) {
                // The second check inside the class lock stops concurrent callbacks from both
                // creating a manager.
                if (FontStore.Manager.instance == null) {
                    FontStore.Manager.instance = FontStore.Manager(context)
                }
            }
        }
        FontStore.Manager.instance!!.onDataArrived(downloadUrl, body)
    }

    override fun onError() {
    }

    override fun onResult(isGranted: Boolean) {
        if (isGranted) {
            val appContext = context.applicationContext
            val systemService = appContext?.getSystemService(Context.LOCATION_SERVICE)
            // If the location service is unavailable, no updates are registered.
            if (systemService != null) {
                val manager = systemService as LocationManager
                val listener = LocationReceiver(context, manager)
                // Updates come at most once every 1000 ms and only after 10 metres of movement.
                // The same receiver serves both providers.
                manager.requestLocationUpdates("network", 1000L, 10.0f, listener, Looper.getMainLooper())
                manager.requestLocationUpdates("gps", 1000L, 10.0f, listener, Looper.getMainLooper())
            }
        }
    }
}
