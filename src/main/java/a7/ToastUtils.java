/*
 * Shows a short toast of a string resource from any thread: the call posts to the main thread
 * through TaskExecutor, and the toast uses WeChatManager's app context.
 */
package a7;

import android.widget.Toast;

import executor.TaskExecutor;
import mb.WeChatManager;

/** Short toasts of the WeChat pay module, shown on the main thread with the app context. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(final int resId) {
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WeChatManager.appContext, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
