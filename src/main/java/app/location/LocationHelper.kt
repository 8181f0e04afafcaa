/*
 * Gates all location work on a stored opt-in flag and on the location permissions.
 * startLocationUpdates either asks for the permissions or registers one LocationReceiver on both
 * the network and GPS providers. scheduleLocationWork enqueues a periodic RequestLocationWorker
 * that needs a connected network. Both methods check isLocationAllowed first, so nothing happens
 * until that flag is set.
 */
package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import app.base.MagicWidgetPrefs
import app.location2.LocationDataPipeListener
import app.util3.PermissionRequester
import app.util3.PermissionUtils
import app.util3.StoragePermissions
import com.telnerex.magicwidgets.location.RequestLocationWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import logging.Logger

object LocationHelper {

    /**
     * Reads the opt-in flag from MagicWidgetPrefs; when it was never stored, the default false
     * applies and location stays off.
     */
    fun isLocationAllowed(context: Context): Boolean {
        return MagicWidgetPrefs.getInstance(context)
            .getBoolean("k_i_a_r_l", false)
    }

    @SuppressLint("MissingPermission")
    @JvmStatic
    fun startLocationUpdates(context: Context) {
        if (!isLocationAllowed(context)) return
        // Without every location permission, the request goes to PermissionRequester with a
        // LocationDataPipeListener, and no listener is registered on this call.
        if (!PermissionUtils.hasAllPermissions(
                context,
                StoragePermissions.LocationPermissions.locationPermissions
            )
        ) {
            PermissionRequester.request(
                context,
                LocationDataPipeListener(context),
                true,
                false,
                *StoragePermissions.LocationPermissions.locationPermissions
            )
        } else {
            // If the system service can't be obtained, the method returns without registering
            // anything.
            val locationManager =
                context.applicationContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return
            // One receiver serves both providers. It calls removeUpdates on itself after its first
            // fix, which ends both registrations at once.
            val locationReceiver =
                LocationReceiver(context, locationManager)
            // Asks for fixes no more often than every 1000 ms and after at least 10 m of movement,
            // delivered on the main looper.
            locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                1000,
                10f,
                locationReceiver,
                Looper.getMainLooper()
            )
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                1000,
                10f,
                locationReceiver,
                Looper.getMainLooper()
            )
        }
    }

    @JvmStatic
    fun scheduleLocationWork(context: Context) {
        if (!isLocationAllowed(context)) return
        // Unlike startLocationUpdates, missing permissions here only skip scheduling; no
        // permission request is raised.
        if (!PermissionUtils.hasAllPermissions(
                context,
                StoragePermissions.LocationPermissions.locationPermissions
            )
        ) {
            return
        }
        try {
            // Cancel the previously scheduled location work before enqueueing it again
            val workManager = WorkManager.getInstance(context)
            workManager.cancelUniqueWork("locationWorkRequest")
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // Runs every 10800000 ms, that is three hours, and only while a network is connected.
            val locationWorkRequest: PeriodicWorkRequest =
                PeriodicWorkRequest.Builder(
                    RequestLocationWorker::class.java,
                    10800000L,
                    TimeUnit.MILLISECONDS
                )
                    .setConstraints(constraints)
                    .build()
            // REPLACE under the same unique name keeps at most one such periodic job.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("locationWorkRequest", ExistingPeriodicWorkPolicy.REPLACE, locationWorkRequest)
        } catch (e: Exception) {
            Logger.error("location", "schedule exception", e)
        }
    }
}
