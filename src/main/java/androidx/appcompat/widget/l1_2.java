/*
 * A Runnable that carries one untyped target and an int kind; run picks the action by kind and
 * casts target to the type that action needs. Kind 29 opens the pay page from the templates screen
 * with the source "he_rt". Kind 24 passes decoded GIF frames to a load task's callback. A target
 * of the wrong type fails with ClassCastException only when run executes.
 */
package androidx.appcompat.widget;

import android.os.Bundle;

import app.pay.PayHelper;

import com.telnerex.magicwidgets.main.home.AllTemplatesActivity;

/**
 * One of the app's small runnables, chosen by kind; target must be the type that kind casts it to.
 */
public final class l1_2 implements Runnable {

    public final Object target;
    public final int kind;

    public l1_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 29: {
                // The become-VIP item of AllTemplatesActivity's toolbar opens the pay page.
                Bundle bundle = new Bundle();
                bundle.putString("source", "he_rt");
                PayHelper.startPay((AllTemplatesActivity) target, bundle);
                break;
            }
            case 24: {
                // GIF frames decoded (GifFrameTask.deliverFrames): handed to the task's callback on
                // the main thread, unless the screen was destroyed meanwhile (callback cleared).
                com.telnerex.magicwidgets.edit.gif.GifTaskQueue.LoadTask task =
                        (com.telnerex.magicwidgets.edit.gif.GifTaskQueue.LoadTask) target;
                // Both fields must be set: with no frames there is nothing to deliver, and with no
                // callback nobody receives them, so either null makes this case do nothing.
                if (task.callback != null && task.bitmaps != null) {
                    task.callback.onFramesLoaded(task.bitmaps);
                }
                break;
            }
            default:
                // Any other kind throws, so a constructor call with a mismatched kind fails the
                // first time it runs instead of being silently ignored.
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
