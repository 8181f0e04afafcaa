/*
 * Runs a bound service that can promote itself to a foreground service with a notification.
 * bindAndStartForeground binds to it from the application context. Once the local binder arrives,
 * it starts the service and calls startForeground if the API-level checks pass, then keeps the
 * latest binder and connection in static lists. Each start command sets AppConfig's serviceRunning
 * flag and schedules location work, and onDestroy clears the flag.
 */
package com.telnerex.magicwidgets.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.telnerex.magicwidgets.tools.AppForegroundChecker;

import config.AppConfig;
import notifications.NotificationChannelFactory;

import java.util.ArrayList;

import app.location.LocationHelper;

import app.util3.PermissionUtils;

public class WidgetNotifyService extends Service {
    /**
     * Gives an in-process client the service instance directly; a binder from another process
     * fails the instanceof check in onServiceConnected.
     */
    public final class LocalBinder extends Binder {
        final WidgetNotifyService service = WidgetNotifyService.this;
    }

    /**
     * Each list holds at most one element, the latest connection or binder, because both are
     * cleared before each add.
     */
    public static ArrayList connections = null;

    public static ArrayList binders = null;

    public final LocalBinder binder = new LocalBinder();

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppConfig.getInstance().serviceRunning = false;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Reached only through a start call such as startForegroundService below; binding alone
        // calls onBind, so a service that is only bound leaves the flag false.
        AppConfig.getInstance().serviceRunning = true;
        LocationHelper.scheduleLocationWork(this);
        // START_STICKY asks the system to recreate the service after it is killed and call this
        // method again with a null intent, which this method does not read.
        return START_STICKY;
    }

    public static void bindAndStartForeground(Context context) {
        // On API 26+ with notifications turned off, the method returns without binding, so no
        // service is created and the static lists stay unchanged.
        if (Build.VERSION.SDK_INT >= 26 && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, WidgetNotifyService.class);
        ServiceConnection connection = new ServiceConnection() {

            @Override
            public final void onServiceConnected(ComponentName name, IBinder binder) {
                if (binder instanceof LocalBinder) {
                    WidgetNotifyService service = ((LocalBinder) binder).service;

                    // Only go to the foreground while the app is visible and the needed permissions are granted
                    if ((Build.VERSION.SDK_INT < 31 || AppForegroundChecker.startedCount > 0)
                            && (Build.VERSION.SDK_INT < 34 || PermissionUtils.hasPermissions(service.getApplicationContext(), "android.permission.POST_NOTIFICATIONS", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"))
                            && (Build.VERSION.SDK_INT < 33 || PermissionUtils.hasPermissions(service.getApplicationContext(), "android.permission.POST_NOTIFICATIONS"))) {
                        // Starts the service, which so far is only bound, so it outlives
                        // unbinding; on API 26+ startForeground must follow soon after, as it does
                        // below.
                        ContextCompat.startForegroundService((Context) service, new Intent((Context) service, WidgetNotifyService.class));
                        NotificationChannelFactory channelFactory = NotificationChannelFactory.create(service.getApplicationContext());
                        Pair pair = Pair.create(4609, channelFactory.notification);
                        if (pair != null) {
                            if (Build.VERSION.SDK_INT >= 29) {
                                service.startForeground(((Integer) pair.first).intValue(), (Notification) pair.second, 8);
                            } else if (Build.VERSION.SDK_INT >= 24) {
                                int id = (Integer) pair.first;
                                Notification notification = (Notification) pair.second;
                                // On API 24 to 28 an AndroidRuntimeException here is swallowed, so
                                // the service stays started without a foreground notification and
                                // the connection is still recorded.
                                try {
                                    service.startForeground(id, notification);
                                } catch (AndroidRuntimeException e) {
                                }
                            } else {
                                service.startForeground(((Integer) pair.first).intValue(), (Notification) pair.second);
                            }
                        }
                    }
                    if (connections == null) {
                        connections = new ArrayList();
                    }
                    if (binders == null) {
                        binders = new ArrayList();
                    }
                    binders.clear();
                    binders.add(binder);
                    connections.clear();
                    connections.add(this);
                }

            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected is then
        // called on the main thread.
        app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
