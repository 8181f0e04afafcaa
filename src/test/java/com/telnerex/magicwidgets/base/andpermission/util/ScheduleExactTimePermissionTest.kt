/*
 * Drives ScheduleExactTimePermission on a themed activity, with the shadow alarm manager's
 * exact-alarm answer switched off or on. When exact alarms are not allowed, the request opens the
 * system's exact-alarm settings and holds the callback until the activity resumes. When they are
 * allowed, the callback fires at once and nothing starts. tearDown restores the allowed state
 * because ShadowAlarmManager keeps it statically across tests.
 */
package com.telnerex.magicwidgets.base.andpermission.util

import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/**
 * The exact-alarm permission the drink reminders ask for (Android 12 on): without it the
 * system's settings page opens, and the answer is given once the user comes back.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleExactTimePermissionTest {

    @After
    fun tearDown() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    @Test
    fun asksInTheSettingsAndAnswersOnReturn() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup because an AppCompatActivity needs an AppCompat theme when
        // it creates its window.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        controller.setup()
        val activity = controller.get()
        val answers = ArrayList<Boolean>()

        ScheduleExactTimePermission(activity).requestExactAlarmPermission { answers.add(it) }
        // The request opened the settings page instead of answering.
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(activity).nextStartedActivity.action)
        assertEquals(emptyList<Boolean>(), answers)

        // the user grants it in the settings and comes back: one answer, later resumes add none
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Two pause and resume cycles: the first delivers true and the second adds nothing, so the
        // answer is given only once.
        controller.pause().resume()
        controller.pause().resume()
        assertEquals(listOf(true), answers)
    }

    @Test
    fun answersAtOnceWhenAlreadyAllowed() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val answers = ArrayList<Boolean>()

        ScheduleExactTimePermission(activity).requestExactAlarmPermission { answers.add(it) }
        assertEquals(listOf(true), answers)
        // When the permission is already granted, no settings page is opened.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
