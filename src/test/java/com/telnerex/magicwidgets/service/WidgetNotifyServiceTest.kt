/*
 * Runs WidgetNotifyService.bindAndStartForeground against a service built by Robolectric and
 * registered with the shadow context, so a bind call connects to that instance's binder. The first
 * test grants the notification and location permissions and marks one screen as started. It then
 * expects a service start, foreground notification 4609 and one binder. The second test turns
 * notifications off and expects no bound connection. tearDown resets
 * AppForegroundChecker.startedCount, a shared static, so later tests do not see the app as
 * visible.
 */
package com.telnerex.magicwidgets.service

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.telnerex.magicwidgets.tools.AppForegroundChecker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The widgets' foreground service: bound once the permissions are answered, it goes to the
 * foreground with the app's notification while the app is visible; with notifications off it is
 * not bound at all.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetNotifyServiceTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    /** The service as the system would bind it. */
    private fun bindable(): WidgetNotifyService {
        val service = Robolectric.buildService(WidgetNotifyService::class.java).create().get()
        // Registering the binder under the service's component means any bindService for that
        // component connects to this instance.
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName(context, WidgetNotifyService::class.java), service.onBind(Intent()))
        return service
    }

    @After
    fun tearDown() {
        // startedCount is static, so it is reset here, or the next test would start with the app
        // already visible.
        AppForegroundChecker.startedCount = 0
    }

    @Test
    fun whileTheAppIsVisibleTheServiceGoesToTheForeground() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // a screen of the app is started
        AppForegroundChecker.startedCount = 1
        val service = bindable()
        WidgetNotifyService.bindAndStartForeground(context)
        // The binding and the start are delivered through the main looper, so they happen only
        // once it is idled.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(WidgetNotifyService::class.java.name, shadowOf(context).nextStartedService.component!!.className)
        assertEquals(4609, shadowOf(service).lastForegroundNotificationId)
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // Exactly one binder is held after the single bind.
        assertEquals(1, WidgetNotifyService.binders.size)
    }

    @Test
    fun withNotificationsOffNothingIsBound() {
        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // The binder is still registered, so an empty connection list comes from the service code
        // declining to bind, not from a missing target.
        bindable()
        WidgetNotifyService.bindAndStartForeground(context)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(context).boundServiceConnections.isEmpty())
    }
}
