/*
 * Permission result hook that binds the widget notification service and starts it in the
 * foreground.
 */
package app.notify;

import android.content.Context;

import com.telnerex.magicwidgets.service.WidgetNotifyService;

import app.util3.PermissionRequester;

public final class WidgetNotifyCallback implements PermissionRequester.ResultCallback {

    public final Context context;

    public WidgetNotifyCallback(Context context) {
        this.context = context;
    }

    /**
     * The service starts whether or not the permission was granted.
     */
    @Override
    public void onResult(boolean granted) {
        WidgetNotifyService.bindAndStartForeground(context);

    }
}
