package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.telnerex.magicwidgets.R;

/**
 * The app's one notification channel ("4609"): the drink reminders (MWReceiver) and the notice of
 * the foreground widget service (WidgetNotifyService) post on it.
 */
public final class NotificationChannelFactory {

    public static final String CHANNEL_ID = "4609";

    /** The foreground service's notice, on this channel (the channel is created first). */
    public final Notification notification;

    private NotificationChannelFactory(Notification notification) {
        this.notification = notification;
    }

    /** The channel, to hand to NotificationManager.createNotificationChannel. */
    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel create() {
        Context context = app.base.WidgetApplication.instance;
        CharSequence name = context != null ? context.getString(R.string.mw_notification_channel_name) : CHANNEL_ID;
        return new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** Creates the channel (API 26+) and builds the foreground service's notice. */
    public static NotificationChannelFactory create(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(create());
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.mw_widget_service_running))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .build();
        return new NotificationChannelFactory(notification);
    }
}
