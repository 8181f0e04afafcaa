/*
 * An event-bus listener bound to one MediaPickerActivity. Each event starts the pay flow with a
 * bundle that tags the source as the image picker and the category as a cancelled video. The event
 * value and the callback are never read, so whoever sent the event gets no answer through the
 * callback.
 */
package callbacks;

import android.os.Bundle;

import com.telnerex.magicwidgets.base.picker.activity.MediaPickerActivity;

import app.pay.PayHelper;
import app.widget.picker.EventBus;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The image picker's answer to a cancelled watch-video dialog (CANCEL_WATCH_THREE_VIDEO): the VIP
 * page opens, unless the activity is already closing.
 */
public final class CancelVideoObserver implements EventBus.Listener {
    public final MediaPickerActivity activity;

    public CancelVideoObserver(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object value, Function0<Unit> callback) {
        if (activity.isFinishing()) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("source", "image_picker");
        extras.putString("category", "cancel_video");
        PayHelper.startPay(activity, extras);
    }
}
