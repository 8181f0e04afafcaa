package com.telnerex.magicwidgets.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.base.MagicWidgetPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The periodic location work: with the user's opt-in and the location permissions it asks the
 * system for one fix and keeps it in the prefs.
 */
@RunWith(RobolectricTestRunner::class)
class RequestLocationWorkerTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val prefs = MagicWidgetPrefs.getInstance(app)

    /** Runs the work once through WorkManager, as LocationHelper.scheduleLocationWork has it run. */
    private fun runWorker(): WorkInfo.State {
        try {
            WorkManager.initialize(app, Configuration.Builder()
                .setExecutor(Executors.newCachedThreadPool()).setTaskExecutor(Executors.newSingleThreadExecutor()).build())
        } catch (e: IllegalStateException) {
            // started by an earlier test of this run
        }
        val request = OneTimeWorkRequest.from(RequestLocationWorker::class.java)
        val work = WorkManager.getInstance(app)
        work.enqueue(request).result.get(10, TimeUnit.SECONDS)
        val deadline = System.currentTimeMillis() + 10_000
        while (!work.getWorkInfoById(request.id).get().state.isFinished) {
            check(System.currentTimeMillis() < deadline) { "the work didn't run within 10 s" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return work.getWorkInfoById(request.id).get().state
    }

    private fun fix(provider: String, lat: Double, lon: Double) = Location(provider).apply {
        latitude = lat; longitude = lon; time = System.currentTimeMillis()
    }

    @Test
    fun theFirstFixIsKeptAndTheUpdatesStop() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        prefs.putBoolean("k_i_a_r_l", true)
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker())

        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.23, 121.47))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("31.23", prefs.getString("k_l_d_lat", ""))
        assertEquals("121.47", prefs.getString("k_l_d_lon", ""))

        // One fix is enough: a later one from the other provider is not taken.
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 1.0, 2.0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("31.23", prefs.getString("k_l_d_lat", ""))
    }

    @Test
    fun withoutTheOptInNothingIsAsked() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker())
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.23, 121.47))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.getString("k_l_d_lat", "").isEmpty())
    }
}
