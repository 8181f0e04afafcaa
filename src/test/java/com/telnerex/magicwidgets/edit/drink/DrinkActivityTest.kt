package com.telnerex.magicwidgets.edit.drink

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RemoteViews
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.drink.DrinkType
import app.jalterio.JalteRioProvider
import app.model.WidgetData
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.net.LocalServer
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import widget3.WidgetSize
import com.telnerex.magicwidgets.base.ui.MwSwitchButton
import java.util.concurrent.TimeUnit

/** The drink screen: a drink recorded from the widget's button, from the add sheet, and the daily goal sheet. */
@RunWith(RobolectricTestRunner::class)
class DrinkActivityTest {

    @Test
    fun aDrinkTappedOnTheWidgetIsRecordedThroughTheSplash() {
        LocalServer.server
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val views = RemoteViews(context.packageName, R.layout.mw_widget_layout_4x2_drink)
        JalteRioProvider().apply { sizeType = WidgetStyle.Drink_One }.onBindViews(context, views, WidgetSize.SIZE_4X2, 7)
        // The coffee button's PendingIntent, as the widget made it.
        val coffee = PendingIntent.getActivity(context, DrinkType.Coffee.id, Intent(context, SplashActivity::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)

        val tapped = shadowOf(coffee).savedIntent
        assertEquals("jump_to_drink_edit_page", tapped.getStringExtra("extra_jump_to"))
        // Robolectric keeps the widget's one Intent for all its buttons (Android copies it into each
        // PendingIntent), so the button's own extra is put back as buildPendingIntent put it.
        tapped.putExtra("extra_params", DrinkType.Coffee.id)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, tapped).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(DrinkActivity::class.java.name, next.component!!.className)

        val drink = Robolectric.buildActivity(DrinkActivity::class.java, next).setup().get()
        val record = drink.adapter!!.records!!.first()
        assertEquals(R.string.mw_coffee, record.categoryResId)
        assertEquals("100(80)ml", record.intakeText)
        assertEquals("${drink.totalIntake}ml", drink.findViewById<TextView>(R.id.mw_drink_ball_water_value).text.toString())

        // The drink widget, built from its data, shows the day's intake against the goal.
        val widget = TemplateRegistry.getInstance().find(WidgetType.Drink)!!.buildRenderer(WidgetData().apply {
            widgetType = WidgetStyle.Drink_One; contentType = WidgetType.Drink
        })
        val goal = DrinkPreferences.getInstance(drink)!!.getInt("k_d_d_g", 2000)
        assertEquals("${drink.totalIntake}/${goal}ml",
            widget.createView4x2(drink, null).findViewById<TextView>(R.id.mw_intake_text).text.toString())
    }

    @Test
    fun theAddSheetRecordsADrinkAndTheGoalSheetKeepsItsBounds() {
        val drink = Robolectric.buildActivity(DrinkActivity::class.java).setup().get()
        val before = drink.adapter!!.records!!.size
        val intakeBefore = drink.totalIntake

        drink.findViewById<View>(R.id.mw_drink_add_button).performClick()
        val sheet = ShadowDialog.getLatestDialog() as AddSelectDialog
        val first = sheet.findViewById<TextView>(R.id.mw_water_intake)!!.text.toString().removeSuffix("ml").toInt()
        sheet.findViewById<View>(R.id.mw_drink_water_layout)!!.performClick()
        ShadowLooper.idleMainLooper()
        // RecordReceiver put the new record on top and added its intake.
        assertEquals(before + 1, drink.adapter!!.records!!.size)
        assertEquals(intakeBefore + drink.adapter!!.records!![0].intakeMl, drink.totalIntake)
        assertEquals(first >= drink.adapter!!.records!![0].intakeMl, true)

        drink.findViewById<View>(R.id.mw_daily_goal_layout).performClick()
        val goal = ShadowDialog.getLatestDialog() as DailyGoalDialog
        goal.findViewById<EditText>(R.id.mw_daily_goal_edit)!!.setText("8000")
        goal.findViewById<View>(R.id.mw_confirm_btn)!!.performClick()
        assertEquals("5000ml", drink.findViewById<TextView>(R.id.mw_daily_goal).text.toString())
        assertEquals(5000, DrinkPreferences.getInstance(drink)!!.getInt("k_d_d_g", 2000))
    }

    @Test
    fun theTimeSheetTurnsTheReminderOnAndItsAlarmPostsANotification() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val drink = Robolectric.buildActivity(DrinkActivity::class.java).setup().get()
        drink.findViewById<View>(R.id.mw_drink_time_layout).performClick()
        val sheet = ShadowDialog.getLatestDialog() as DrinkScheduleDialog
        ShadowLooper.idleMainLooper()
        sheet.findViewById<MwSwitchButton>(R.id.mw_drink_remind_switch)!!.performClick()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        sheet.findViewById<View>(R.id.mw_confirm_btn)!!.performClick()
        assertEquals(true, DrinkPreferences.getInstance(drink)!!.getBoolean("k_d_r_e", false))

        val alarms = shadowOf(drink.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.action == "schedule_drink_notification" }
        alarms.fireAlarm(alarm)
        ShadowLooper.idleMainLooper()
        val notifications = shadowOf(drink.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals(1, notifications.allNotifications.size)
    }
}
