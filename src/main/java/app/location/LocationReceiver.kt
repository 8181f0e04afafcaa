/*
 * Handles a location fix by storing the coordinates in MagicWidgetPrefs. It uploads them through
 * GeneralTripleRequest only when the opt-in flag, a ten-minute spacing and a non-empty user uid
 * all allow it. It then unregisters itself, so each registration delivers a single fix. The other
 * LocationListener callbacks only log.
 */
package app.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import app.api.request.GeneralTripleRequest
import app.base.MagicWidgetPrefs
import app.base.WidgetApplication
import interactive.InteractionManager
import interactive.LocationUploadCallback
import logging.Logger

class LocationReceiver(private val context: Context, private val locationManager: LocationManager) : LocationListener {

    override fun onLocationChanged(location: Location) {
        Logger.debug(
            "location",
            String.format(
                "location: longitude: %f, latitude: %f",
                location.longitude,
                location.latitude
            )
        )
        // The coordinates are saved as strings under k_l_d_lat and k_l_d_lon on every fix, before
        // and regardless of the upload checks below.
        MagicWidgetPrefs.getInstance(context).put(
            "k_l_d_lat",
            location.latitude.toString()
        )
        MagicWidgetPrefs.getInstance(context).put(
            "k_l_d_lon",
            location.longitude.toString()
        )
        val longitude = location.longitude.toString()
        val latitude = location.latitude.toString()
        if (!LocationHelper.isLocationAllowed(WidgetApplication.getInstance())) {
            Logger.debug("interMan", "not allow location permission ")
        } else {
            // Upload the location at most once every ten minutes
            val lastUploadTime = MagicWidgetPrefs.getInstance(WidgetApplication.getInstance()).getUpdateTime("location")
            // 600000 ms is ten minutes. For example, a last upload 4 minutes ago skips this fix,
            // while one 11 minutes ago lets it proceed.
            if (System.currentTimeMillis() - lastUploadTime < 600000) {
                Logger.debug("interMan", "up loc < space")
            } else {
                val info = InteractionManager.getCurrentUser()
                // With no current user, nothing is uploaded and nothing is logged.
                if (info != null) {
                    if (TextUtils.isEmpty(info.uid)) {
                        Logger.debug("interMan", "uid is empty")
                    } else {
                        GeneralTripleRequest(info.uid, longitude, latitude, LocationUploadCallback()).execute()
                    }
                }
            }
        }
        // Removing this listener drops it from every provider it was registered with, so another
        // startLocationUpdates call is needed for a new fix.
        locationManager.removeUpdates(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        Logger.debug("location", "onStatusChanged")
    }

    override fun onProviderEnabled(provider: String) {
        Logger.debug("location", "onProviderEnabled")
    }

    override fun onProviderDisabled(provider: String) {
        Logger.debug("location", "onProviderDisabled")
    }
}
