/*
 * Calls MWReceiver.onReceive directly with action intents and checks what it leaves in the shadow
 * NotificationManager, AlarmManager, database and broadcast list. The drink test runs the alarm
 * twice: first with reminders off, expecting no notification under id 4610, then with the drink
 * preference on and exact alarms allowed, expecting the reminder with its title, large icon, tap
 * intent and a next alarm. The pin test sends a create-widget answer carrying a type, a size
 * ordinal and widget id 7 but no preset, then checks that no slot row and no reset broadcast
 * appear.
 */
package com.telnerex.magicwidgets.receivers

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.drink.DrinkPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import widget3.WidgetSize

/**
 * The app's receiver: the drink reminder's alarm posts the reminder (when reminders are on), with
 * the app's logo, and sets the next one; a pin answer without a preset binds nothing.
 */
@RunWith(RobolectricTestRunner::class)
class MWReceiverTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so every use asks the context for the service again.
     */
    private val notifications get() = context.getSystemService(NotificationManager::class.java)

    @Before
    fun setUp() {
        // Clears the cached database, so the slot lookup reads this test's database and not one
        // left by another test.
        DBDataManager.instance = null
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDrinkAlarmPostsTheReminderOnlyWhenRemindersAreOn() {
        MWReceiver().onReceive(context, Intent("schedule_drink_notification"))
        // The reminder preference has not been set yet, so this first alarm posts nothing.
        assertNull(shadowOf(notifications).getNotification(4610))

        // The second run reads the flag stored under k_d_r_e as reminders being on.
        DrinkPreferences.getPreferences(context)!!.putBoolean("k_d_r_e", true)
        // the user let the app set exact alarms
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true)
        MWReceiver().onReceive(context, Intent("schedule_drink_notification"))
        val reminder = shadowOf(notifications).getNotification(4610)
        assertNotNull(reminder)
        // The title is the mw_notification_title format filled with the app name.
        assertEquals(context.getString(R.string.mw_notification_title, context.getString(R.string.app_name)),
            shadowOf(reminder).contentTitle.toString())
        // with the app's logo as its large icon
        assertNotNull(reminder.getLargeIcon())
        // its tap opens the drink page through the splash screen
        val open = shadowOf(reminder.contentIntent).savedIntent
        // The extra on the saved intent is what sends the tap to the drink page.
        assertEquals("jump_to_drink_edit_page", open.getStringExtra("extra_jump_to"))
        // and the next reminder is set
        assertNotNull(shadowOf(context.getSystemService(AlarmManager::class.java)).nextScheduledAlarm)
    }

    @Test
    fun aPinAnswerWithoutAPresetBindsNothing() {
        // The intent carries no preset extra, so the receiver has nothing to bind.
        MWReceiver().onReceive(context, Intent("create_app_widget_action")
            .putExtra("widgetType", WidgetType.Calendar.name)
            .putExtra("widgetSize", WidgetSize.SIZE_4X2.ordinal)
            .putExtra("appWidgetId", 7))
        // Idling the main looper runs anything the receiver posted there before the assertions
        // read its results.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(DBDataManager.getDatabase(context).useSettingDao.findSlotById(7))
        // No APPWIDGET_RESET broadcast means no widget was asked to redraw.
        assertTrue(shadowOf(context).broadcastIntents.none { it.action == "android.my_appwidget.action.APPWIDGET_RESET" })
    }
}
