/*
 * An event-bus listener that does nothing itself and only forwards. It invokes the event's
 * callback when kind is 0, the activity is not finishing and a callback was supplied. Any other
 * kind makes it a silent no-op, and the event value is never read.
 */
package callbacks;

import com.telnerex.magicwidgets.base.picker.activity.MediaPickerActivity;

import app.widget.picker.EventBus;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The image picker's answer to WATCH_FULL_SCREEN_VIDEO (the VIP page closed without a purchase):
 * kind 0, the picker, passes it on to its pages by running the event's callback only while the
 * picker is still open; the callback itself decides what the user gets.
 */
public final class FullScreenVideoObserver implements EventBus.Listener {
    public final MediaPickerActivity activity;
    public final int kind;

    public FullScreenVideoObserver(MediaPickerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onEvent(Object value, Function0<Unit> callback) {
        if (kind == 0 && !activity.isFinishing() && callback != null) {
            callback.invoke();
        }
    }
}
