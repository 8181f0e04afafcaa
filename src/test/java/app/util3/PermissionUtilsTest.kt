/*
 * Checks the permission helpers under CoreTestApplication. hasAllPermissions and hasPermissions
 * fail on the location permissions until both of the first two are granted. For RECORD_AUDIO,
 * StackTraceTrimmer.hasPermissions passes once the permission is granted. It fails again after the
 * AppOpsManager mode for recording is set to ignored, even though the permission stays granted.
 */
package app.util3

import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import app.base.CoreTestApplication
import app.util2.StackTraceTrimmer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The permission checks the screens run before a request: every permission must be granted,
 * and the microphone also by the system's app operations.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApplication::class)
class PermissionUtilsTest {

    @Test
    fun allPermissionsMustBeGranted() {
        val app = ApplicationProvider.getApplicationContext<CoreTestApplication>()
        val location = StoragePermissions.LocationPermissions.locationPermissions
        assertFalse(PermissionUtils.hasAllPermissions(app, location))
        shadowOf(app).grantPermissions(location[0])
        // With only one of the two granted the vararg form fails too, so a partial grant is never
        // enough.
        assertFalse(PermissionUtils.hasPermissions(app, *location))
        shadowOf(app).grantPermissions(location[1])
        assertTrue(PermissionUtils.hasAllPermissions(app, location))
    }

    @Test
    fun theMicrophoneAlsoNeedsItsAppOperation() {
        val app = ApplicationProvider.getApplicationContext<CoreTestApplication>()
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO")
        // The permission alone is granted here and the app operation is still at its default mode,
        // which is enough to pass.
        assertTrue(StackTraceTrimmer.hasPermissions(app, "android.permission.RECORD_AUDIO"))
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // The mode is set for this process's uid and the app's package, so it applies to the app
        // under test.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_RECORD_AUDIO, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        assertFalse(StackTraceTrimmer.hasPermissions(app, "android.permission.RECORD_AUDIO"))
    }
}
