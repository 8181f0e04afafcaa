/*
 * Wraps one deferred call as a Runnable: the constructor stores a target and an opcode, and run()
 * casts the target to the type that opcode expects and makes one call on it. Opcode 0 dismisses
 * the loading controller of a WidgetUseSetActivity, opcodes 1 to 6 each call a static method of an
 * ad-library class, and any other value takes the default branch.
 */
package widget3;

import com.telnerex.magicwidgets.provider.WidgetUseSetActivity;
import com.unity3d.services.banners.BannerView;
import com.vungle.ads.p0_2;
import com.vungle.ads.p0_2$b;
import com.vungle.ads.p_2$b;
import com.vungle.ads.x_2$a;

public final class CallbackRunnable implements Runnable {

    public final int opcode;

    public final Object target;

    public CallbackRunnable(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        // A target whose type does not match its opcode throws ClassCastException when run()
        // executes, not when the runnable is built.
        switch (opcode) {
            case 0:
                ((WidgetUseSetActivity) target).loadingController.dismiss();
                break;
            case 1:
                BannerView.a((BannerView) target);
                break;
            case 2:
                p_2$b.d((com.vungle.ads.p_2) target);
                break;
            case 3:
                com.vungle.ads.u.b((com.vungle.ads.u) target);
                break;
            case 4:
                x_2$a.a((com.vungle.ads.x_2) target);
                break;
            case 5:
                p0_2$b.c((p0_2) target);
                break;
            case 6:
                com.vungle.ads.internal.presenter.e_2.h((com.vungle.ads.internal.presenter.e_2) target);
                break;
            default:
                com.vungle.ads.internal.util.a_2.b((com.vungle.ads.internal.util.a_2) target);
                break;
        }
    }
}
