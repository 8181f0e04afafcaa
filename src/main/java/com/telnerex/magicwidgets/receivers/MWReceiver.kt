/*
 * Handles the app's broadcasts in one receiver and picks a branch by comparing the intent action
 * string. Unlock and connectivity events run HalfDayTask, and the half-day trigger hands
 * BackgroundExecutor.task to its executor. A widget-creation request takes one of two paths. With
 * a widget id, createAppWidget saves a WidgetSlot and sends a reset broadcast at once. Without
 * one, a delayed task is queued with a WidgetRequeryCallback built on this receiver. Share actions
 * only log analytics, the drink action posts a notification and reschedules the next reminder, and
 * the guide-confirm action marks a slot's guide as shown and refreshes suit widgets.
 */
package com.telnerex.magicwidgets.receivers

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import compat.AlarmCompat

import app.main.Analytics

import app.bundle.Strings

import app.model.WidgetSlot

import app.model2.WidgetStyle
import app.model2.WidgetType

import app.task.reminder.TaskReminderRunnable
import app.task.reminder.WidgetRequeryCallback

import com.google.gson.Gson

import app.widget.edit.WidgetEditTracker

import androidx.core.app.NotificationCompat.Builder as v_2

import com.inmobi.media.cg_2
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.drink.DrinkPreferences
import com.telnerex.magicwidgets.edit.drink.DrinkReminderScheduler
import com.telnerex.magicwidgets.module.release.SwitchPair
import com.telnerex.magicwidgets.splash.SplashActivity

import notifications.NotificationChannelFactory

import logging.Logger

import executor.TaskExecutor

import widget3.SuitProviderRouter
import widget3.WidgetHelper
import widget3.WidgetSize

import alive.BackgroundExecutor
import alive.HalfDayTask

class MWReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Marks a create request that has no real widget id. A missing EXTRA_APPWIDGET_ID also
         * reads as 0, because AppWidgetManager.INVALID_APPWIDGET_ID is 0, so both cases take the
         * delayed requery path in onReceive.
         */
        const val DEFAULT_WIDGET_ID = 0

        /**
         * Binds a placed widget to a preset. It stores a slot keyed by the widget id, then sends
         * the custom reset action to the provider class so that one widget redraws. widgetType
         * must be the exact name of a WidgetType constant; otherwise valueOf throws
         * IllegalArgumentException before anything is stored.
         */
        @JvmStatic
        fun createAppWidget(
            widgetId: Int,
            presetId: Long,
            context: Context,
            defaultSize: WidgetSize,
            widgetType: String
        ) {
            val widgetSlot = WidgetSlot()
            widgetSlot.presetId = presetId
            widgetSlot.widgetId = widgetId.toLong()
            widgetSlot.widgetSize = defaultSize
            widgetSlot.widgetType = WidgetType.valueOf(widgetType)
            // The slot is inserted before the broadcast, so the provider handling the reset can
            // already find it in the database.
            val database = DBDataManager.getDatabase(context)
            database.getUseSettingDao().insertSlot(widgetSlot)
            Logger.e(
                "MWReceiver",
                "create AppWidget success [$widgetId],set [$presetId]"
            )
            // Suit_FIXED and Suit_IOS widgets are routed to the suit router's provider class.
            // Every other type goes to the provider chosen by size.
            val intent =
                if (WidgetType.Suit_FIXED == WidgetType.valueOf(widgetType) || WidgetType.Suit_IOS == WidgetType.valueOf(
                        widgetType
                    )
                ) {
                    Intent(
                        context,
                        SuitProviderRouter.getSuitProviderClass(WidgetType.valueOf(widgetType))
                    )
                } else {
                    Intent(
                        context,
                        WidgetHelper.getProviderClass(defaultSize)
                    )
                }
            // This is an app-defined action, not the platform's APPWIDGET_UPDATE, so only a
            // provider that handles this string reacts. The single-element id array limits the
            // reset to this widget.
            intent.action = "android.my_appwidget.action.APPWIDGET_RESET"
            intent.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_IDS,
                intArrayOf(widgetId)
            )
            context.sendBroadcast(intent)
            try {
                // A failing toast is only logged, because the save and broadcast above have
                // already happened.
                // on the main thread, whose looper a toast needs (the requery calls here from the executor)
                TaskExecutor.runOnMain { Toast.makeText(context, R.string.mw_add_successful, Toast.LENGTH_SHORT).show() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * TextUtils.equals is null-safe, so an intent with no action matches no branch and the
     * receiver does nothing.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // 2x2 is the fallback when the size extra cannot be used. Together with 4x4, it is also a
        // size at which release presets pin a paired widget.
        val defaultSize = WidgetSize.SIZE_2X2
        val action = intent.action
        if (TextUtils.equals(action, Intent.ACTION_USER_PRESENT)) {
            Logger.e(
                "MWReceiver",
                "Received action USER_PRESENT"
            )
            HalfDayTask.run()
        } else if (TextUtils.equals(
                "android.net.conn.CONNECTIVITY_CHANGE",
                action
            )
        ) {
            Logger.e(
                "MWReceiver",
                "Received action Network state changed"
            )
            HalfDayTask.run()
        } else if (TextUtils.equals("com.myicon.action.HALF_DAY_TRIGGER", action)) {
            Logger.e(
                "MWReceiver",
                "Received action for report alive event"
            )
            try {
                // Any exception from submitting the task, such as a rejected execution, is dropped
                // so the receiver still returns normally.
                BackgroundExecutor.executor.execute(BackgroundExecutor.task)
            } catch (ignored: Exception) {
            }
        } else if (TextUtils.equals("create_app_widget_action", action)) {
            // Reads -1 when the extra is missing. Only positive preset ids lead to any slot work
            // below.
            val presetId = intent.getLongExtra("presetId", -1)
            val widgetType = intent.getStringExtra("widgetType")
            val widgetId =
                intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
                )
            // The size extra is an index into WidgetSize.values(). A missing extra gives index 0.
            // A code such as 99 or -1 throws ArrayIndexOutOfBoundsException and falls back to 2x2.
            val sizeCode = intent.getIntExtra("widgetSize", 0)
            var size: WidgetSize
            try {
                size = WidgetSize.values()[sizeCode]
            } catch (e: Exception) {
                size = defaultSize
            }
            // A create intent without widgetType makes the !! throw NullPointerException, and an
            // unknown name makes valueOf throw. Either one ends onReceive before any slot is
            // saved.
            val type = WidgetType.valueOf(widgetType!!)
            if (type == WidgetType.Release) {
                if (size == defaultSize || size == WidgetSize.SIZE_4X4) {
                    val db = DBDataManager.getDatabase(context)
                    val presetDao = db.getWidgetPresetDao()
                    val originSlot = presetDao.getById(presetId)
                    // A switched release preset also pins the widget of its paired preset
                    if (originSlot.widgetType == WidgetStyle.Release_Switch) {
                        val extra = originSlot.extra
                        if (extra != null && extra.switchPair != null) {
                            if (extra.switchPair.isSwitch) {
                                // The partner is looked up by the JSON of a SwitchPair with the
                                // same preset id and the opposite flag, used as a group id. For
                                // example, preset 12 with isSwitch true searches for the JSON of
                                // SwitchPair(12, false).
                                val pair =
                                    SwitchPair(presetId, !extra.switchPair.isSwitch)
                                val list = presetDao.findByGroupId(Gson().toJson(pair, SwitchPair::class.java))
                                // Only the first match is pinned, at the same size as this widget
                                // and with the provider chosen by size.
                                if (list != null && list.isNotEmpty()) {
                                    val otherSlot = list[0]
                                    WidgetHelper.requestPinWidget(
                                        context,
                                        otherSlot,
                                        size,
                                        WidgetHelper.getProviderClass(size)
                                    )
                                }
                            }
                        }
                    }
                }
            }
            Logger.e(
                "MWReceiver",
                "create AppWidget context $context"
            )
            Logger.e(
                "MWReceiver",
                "create AppWidget [$widgetId],set [$presetId]"
            )
            // A real widget id saves the slot immediately. With id 0 the id is not yet known, so a
            // task carrying the requery callback takes over. A preset id of 0 or below skips both
            // paths.
            if (presetId > 0 && widgetId != DEFAULT_WIDGET_ID) {
                createAppWidget(widgetId, presetId, context, size, widgetType)
            } else if (presetId > 0 && widgetId == DEFAULT_WIDGET_ID) {
                val wType = WidgetType.valueOf(widgetType)
                // The callback gets the same preset id, context, type name and size that
                // createAppWidget takes, plus this receiver.
                val callback = WidgetRequeryCallback(
                    this,
                    presetId,
                    context,
                    widgetType,
                    size
                )
                // Below API 23 nothing is scheduled, so a create request without a widget id has
                // no further effect there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val appWidgetManager =
                        AlarmCompat.getAppWidgetManager(context) as AppWidgetManager
                    // Both branches build the same task with the same arguments. They differ only
                    // in the ComponentName: the suit router's class for suit types, the size-based
                    // class otherwise.
                    val task: Runnable = if (WidgetType.Suit_IOS == wType || WidgetType.Suit_FIXED == wType) {
                        cg_2(
                            appWidgetManager,
                            ComponentName(
                                context,
                                SuitProviderRouter.getSuitProviderClass(wType)
                            ),
                            callback,
                            context,
                            size,
                            1
                        )
                    } else {
                        cg_2(
                            appWidgetManager,
                            ComponentName(
                                context,
                                WidgetHelper.getProviderClass(size)
                            ),
                            callback,
                            context,
                            size,
                            1
                        )
                    }
                    // The task runs on TaskExecutor after a 500 ms delay rather than inside
                    // onReceive.
                    TaskExecutor.executeDelayed(task, 500)
                }
            }
        } else if (TextUtils.equals("share_widget_preset_action", action)) {
            // The system chooser fills EXTRA_CHOSEN_COMPONENT with the target the user shared to.
            // Its package name becomes the event's source, or "unknown" when it is absent.
            val componentName = intent.getParcelableExtra<ComponentName>(
                Intent.EXTRA_CHOSEN_COMPONENT
            )
            val from: String
            from = if (componentName != null && componentName.packageName != null) {
                componentName.packageName
            } else {
                "unknown"
            }
            Analytics.logEvent("share_widget_success", from)
        } else if (TextUtils.equals("share_image_action", action)) {
            val componentName = intent.getParcelableExtra<ComponentName>(
                Intent.EXTRA_CHOSEN_COMPONENT
            )
            val from: String
            from = if (componentName != null && componentName.packageName != null) {
                componentName.packageName
            } else {
                "unknown"
            }
            // The from extra picks where the event is logged. The two daily word pages log a
            // daily_word_share_suc bundle through WidgetEditTracker. Any other value, null
            // included, logs astronomy_share_suc.
            val shareFrom = intent.getStringExtra("from")
            if (TextUtils.equals(shareFrom, "all_daily_word_page") ||
                TextUtils.equals(shareFrom, "favorite_daily_word_page")
            ) {
                val bundle = Bundle()
                bundle.putString(
                    "daily_word_share_suc",
                    if (!TextUtils.isEmpty(from)) from else "unknown"
                )
                WidgetEditTracker.logEvent(bundle)
            } else {
                Strings.sendBundleEvent("astronomy_share_suc", from)
            }
        } else if (TextUtils.equals("share_remind_task_action", action)) {
            // The task id is -1 when the extra is missing. Only a positive id starts a
            // TaskReminderRunnable on the executor.
            val taskId = intent.getLongExtra("task", -1)
            if (taskId > 0) {
                val taskReminderRunnable = TaskReminderRunnable(context, taskId, 0)
                TaskExecutor.execute(taskReminderRunnable)
            }
        } else if (TextUtils.equals("schedule_drink_notification", action)) {
            Logger.e(
                "MWReceiver",
                "receive action: schedule drink notification."
            )
            // The notification is skipped only when preferences exist and "k_d_r_e" is false or
            // absent. If there are no preferences, it is still posted. Either way, the next
            // reminder is scheduled at the end of this branch.
            val preferences = DrinkPreferences.getPreferences(context)
            if (preferences != null && !preferences.getBoolean("k_d_r_e", false)) {
                Logger.e(
                    DrinkReminderScheduler.TAG,
                    "Cannot notify drink notification, it is enabled!!!!"
                )
            } else {
                // Tapping the notification opens the splash screen in a fresh task, with extras
                // asking it to jump to the drink edit page.
                val intent1 = Intent(context, SplashActivity::class.java)
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent1.putExtra("extra_params", -2)
                intent1.putExtra(
                    "extra_from",
                    "from_widget"
                )
                intent1.putExtra(
                    "extra_jump_to",
                    "jump_to_drink_edit_page"
                )
                var pendingIntent: PendingIntent? = null
                // FLAG_IMMUTABLE is added only from API 23. ONE_SHOT lets the intent fire once,
                // and CANCEL_CURRENT replaces any earlier pending intent with the same request
                // code and intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    var flag = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT
                    flag = flag or PendingIntent.FLAG_IMMUTABLE
                    pendingIntent = PendingIntent.getActivity(
                        context,
                        4610,
                        intent1,
                        flag
                    )
                } else {
                    val flag = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT
                    pendingIntent = PendingIntent.getActivity(
                        context,
                        4610,
                        intent1,
                        flag
                    )
                }
                val appName =
                    context.getString(R.string.mw_notification_title, context.getString(R.string.app_name))
                // Picks a random string resource from drinkText. nextInt(size) returns 0 to size -
                // 1, for example 0..4 for five texts. An empty array would make nextInt throw.
                val content = context.getString(
                    DrinkReminderScheduler.drinkText[DrinkReminderScheduler.random.nextInt(
                        DrinkReminderScheduler.drinkText.size
                    )]
                )
                // A NoSuchMethodError raised while building leaves notification null, and then
                // nothing is posted.
                val notification: Notification? = try {
                    val builder = v_2(
                        context,
                        "4609"
                    )
                    builder.setContentTitle(appName)
                    builder.setContentText(content)
                    builder.setSmallIcon(R.mipmap.ic_launcher)
                    builder.setAutoCancel(true)
                    val largeIcon =
                        BitmapFactory.decodeResource(
                            context.resources,
                            R.drawable.mw_splash_logo
                        )
                    if (largeIcon != null) {
                        builder.setLargeIcon(largeIcon)
                    }
                    // PRIORITY_MAX only ranks the notification before Android O. From O on, the
                    // channel's importance decides instead.
                    builder.priority = Notification.PRIORITY_MAX
                    // From API 26 a notification is not shown unless its channel exists. Creating
                    // a channel whose id already exists does not make a duplicate, so repeating
                    // this call is harmless.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val notificationManager =
                            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        val channel = NotificationChannelFactory.create()
                        notificationManager.createNotificationChannel(channel)
                    }
                    builder.setContentIntent(pendingIntent)
                    builder.build()
                } catch (e: NoSuchMethodError) {
                    null
                }
                if (notification != null) {
                    // Errors while posting are swallowed so that the reschedule below still runs.
                    try {
                        val notificationManager =
                            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val channel = NotificationChannelFactory.create()
                            notificationManager.createNotificationChannel(channel)
                        }
                        notificationManager.notify(
                            4610,
                            notification
                        )
                    } catch (ignored: Exception) {
                    }
                }
            }
            // Runs whether or not a notification went out, so each reminder schedules the next.
            // BOOT_COMPLETED restarts the chain after a reboot, since scheduled alarms do not
            // survive one.
            DrinkReminderScheduler.scheduleReminder(context)
        } else if (TextUtils.equals(Intent.ACTION_BOOT_COMPLETED, action)) {
            DrinkReminderScheduler.scheduleReminder(context)
        } else if (TextUtils.equals("suit_widget_guide_confirm", action)) {
            val widgetId =
                intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
                )
            // A missing id reads as INVALID_APPWIDGET_ID (0) and is ignored, as is an id with no
            // stored slot.
            if (widgetId > 0) {
                val widgetSlot =
                    DBDataManager.getDatabase(context).getUseSettingDao().findSlotById(widgetId.toLong())
                if (widgetSlot != null) {
                    // The updated slot is written back through insertSlot. Only suit widgets then
                    // get the reset broadcast, so they redraw with showedGuide set.
                    widgetSlot.showedGuide = true
                    DBDataManager.getDatabase(context).getUseSettingDao().insertSlot(widgetSlot)
                    if (WidgetType.Suit_FIXED == widgetSlot.widgetType || WidgetType.Suit_IOS == widgetSlot.widgetType) {
                        val broadcastIntent = Intent(
                            context,
                            SuitProviderRouter.getSuitProviderClass(widgetSlot.widgetType)
                        )
                        broadcastIntent.action = "android.my_appwidget.action.APPWIDGET_RESET"
                        broadcastIntent.putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_IDS,
                            intArrayOf(widgetId)
                        )
                        context.sendBroadcast(broadcastIntent)
                    }
                }
            }
        }
    }

    /**
     * Declares no members, so implementing it adds only the type itself.
     */
    interface ReceiverMarker
}
