/*
 * Runs RequestLocationWorker through a test WorkManager, then feeds the Robolectric
 * LocationManager simulated locations and reads the outcome from MagicWidgetPrefs. The pref
 * "k_i_a_r_l" set to true stands for the opt-in, and "k_l_d_lat" and "k_l_d_lon" receive the
 * coordinates as strings. The worker finishes before any location exists. So each test first sees
 * the work succeed, then delivers locations and drains the main looper so the listener runs.
 * Without granted permissions the request goes through PermissionActivity, and the location is
 * taken only after the grant is reported there.
 */
package com.telnerex.magicwidgets.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import app.base.MagicWidgetPrefs
import app.base.testWorkManager
import app.net.LocalServer
import com.telnerex.magicwidgets.base.andpermission.activity.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit
import java.time.Duration

/**
 * The periodic location work: with the user's opt-in and the location permissions it asks the
 * system for one fix and keeps it in the prefs; without the permissions it asks the user first.
 */
@RunWith(RobolectricTestRunner::class)
class RequestLocationWorkerTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * A getter, not a stored value: each read looks the instance up again, after newProcess has
     * dropped the one an earlier test's application made.
     */
    private val prefs get() = MagicWidgetPrefs.getInstance(app)

    /** Runs the work once through WorkManager, as LocationHelper.scheduleLocationWork has it run. */
    @Before
    fun newProcess() {
        // the prefs of an earlier test's application
        MagicWidgetPrefs.instance = null
    }

    /**
     * The enqueue future only confirms queuing. The state is then polled until it is finished, so
     * SUCCEEDED, FAILED or CANCELLED comes back.
     */
    private fun runWorker(): WorkInfo.State {
        val request = OneTimeWorkRequest.from(RequestLocationWorker::class.java)
        val work = testWorkManager(app)
        work.enqueue(request).result.get(10, TimeUnit.SECONDS)
        LocalServer.idleUntil { work.getWorkInfoById(request.id).get().state.isFinished }
        return work.getWorkInfoById(request.id).get().state
    }

    /**
     * Stamped with the current time; provider, latitude and longitude come from the caller.
     */
    private fun fix(provider: String, lat: Double, lon: Double) = Location(provider).apply {
        latitude = lat; longitude = lon; time = System.currentTimeMillis()
    }

    @Test
    fun theFirstFixIsKeptAndTheUpdatesStop() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        prefs.putBoolean("k_i_a_r_l", true)
        // SUCCEEDED only says the work ended. The location comes after it, so the request for
        // updates outlives the worker.
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker())

        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.23, 121.47))
        // Drains the main looper so the location callback has run before the prefs are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("31.23", prefs.getString("k_l_d_lat", ""))
        assertEquals("121.47", prefs.getString("k_l_d_lon", ""))

        // One fix is enough: a later one from the other provider is not taken.
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 1.0, 2.0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("31.23", prefs.getString("k_l_d_lat", ""))
    }

    @Test
    fun withoutThePermissionItIsAskedForAndTheFixFollowsTheGrant() {
        prefs.putBoolean("k_i_a_r_l", true)
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker())
        // The permission screen is started from the application context, so the test polls until
        // one is queued there.
        LocalServer.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, intent.component!!.className)
        val asked = intent.getStringArrayExtra(PermissionActivity.KEY_INPUT_PERMISSIONS)!!
        assertEquals(setOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), asked.toSet())

        // The user allows it.
        val screen = Robolectric.buildActivity(PermissionActivity::class.java, intent).setup().get()
        shadowOf(app).grantPermissions(*asked)
        // IntArray(asked.size) is all zeros, which is PERMISSION_GRANTED for every permission
        // asked.
        screen.onRequestPermissionsResult(PermissionActivity.OPERATION_REQUEST, asked, IntArray(asked.size))
        val fix = fix(LocationManager.GPS_PROVIDER, 48.85, 2.35)
        // The location is simulated again on every 50 ms poll. Updates start only once the grant
        // has been handled, and a location sent before that would find no listener.
        LocalServer.idleUntil(Duration.ofMillis(50)) { shadowOf(manager).simulateLocation(fix); prefs.getString("k_l_d_lat", "").isNotEmpty() }
        assertEquals("2.35", prefs.getString("k_l_d_lon", ""))
    }

    @Test
    fun withoutTheOptInNothingIsAsked() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // The work still succeeds without the opt-in; it just asks for nothing.
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker())
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.23, 121.47))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.getString("k_l_d_lat", "").isEmpty())
    }
}
