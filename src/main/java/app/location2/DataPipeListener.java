/*
 * Handles two unrelated callbacks. A network success saves the response body as the font list in
 * the "sp_pipe_o" preferences under FontPipeConfig.FONTS_KEY, creating that store's singleton with
 * the same double-checked lock FontPipeConfig uses. Any permission result starts the widget
 * notification service in the foreground, and network errors are ignored.
 */
package app.location2;

import android.content.Context;

import logging.Logger;
import app.util3.PermissionRequester;
import com.telnerex.magicwidgets.service.WidgetNotifyService;
import net.melsatia.NetworkListener;

public final class DataPipeListener implements NetworkListener, PermissionRequester.ResultCallback {

    public final Context context;

    public DataPipeListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onSuccess(String marker, String response) {
        Logger.e("DataPipeManager", "Font data arrived from data pipe, body:" + response);
        Context context = this.context;
        if (FontPipeConfig.FontPipePreferences.instance == null) {
            synchronized (FontPipeConfig.FontPipePreferences.class) {
                if (FontPipeConfig.FontPipePreferences.instance == null) {
                    FontPipeConfig.FontPipePreferences.instance = new FontPipeConfig.FontPipePreferences(context);
                }
            }
        }
        // Each success overwrites the previous value, and the marker argument plays no part, so
        // every response lands under the same key.
        FontPipeConfig.FontPipePreferences.instance.putString(FontPipeConfig.FONTS_KEY, response);
    }

    @Override
    public final void onError() {

    }

    @Override
    public final void onResult(boolean success) {
        // Runs the same way whether or not the permission was granted.
        WidgetNotifyService.bindAndStartForeground(context);
    }
}
