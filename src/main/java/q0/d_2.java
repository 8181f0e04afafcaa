package q0;

import androidx.fragment.app.FragmentActivity;

import app.pay.PayHelper;
import app.widget.picker.EventBus;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One of the app's small EventBus handlers, chosen by kind; target is the screen that registered
 * it.
 */
public final class d_2 implements EventBus.Listener {

    public final Object target;
    public final int kind;

    public d_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onEvent(Object value, Function0<Unit> callback) {
        switch (kind) {
            case 1:
                // The widget editor: an image saved after its video (WATCH_VIDEO_SAVE_IMAGE_SUCCESS)
                // is followed by the discount offer, as the other video outcomes are.
                PayHelper.showDiscountDialog((FragmentActivity) target);
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
