/*
 * Static queues shared by the whole app: a cached pool for background work, one scheduler thread
 * that only times delayed work, and a main-thread Handler made on first use. The many entry points
 * differ only in name.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app's tasks: on a pool of background threads, or on the main thread through one
 * Handler. The callers name the same two queues under several method names.
 */
public final class TaskExecutor {

    /**
     * A cached pool makes a new thread whenever none is idle, so background tasks never queue
     * behind each other and may run at the same time.
     */
    private static final ExecutorService background = Executors.newCachedThreadPool();
    /**
     * This single thread only waits out delays and then hands each task to the background pool, so
     * a slow task cannot hold up other delayed ones.
     */
    private static final ScheduledExecutorService delayed = Executors.newSingleThreadScheduledExecutor();
    private static Handler mainHandler;

    private TaskExecutor() {
    }

    /**
     * Synchronized so that two threads asking at once create only one Handler. It is bound to the
     * main looper whichever thread creates it.
     */
    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // Background thread

    public static void execute(Runnable runnable) {
        background.execute(runnable);
    }

    public static void submit(Runnable runnable) {
        background.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        background.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        background.execute(runnable);
    }

    public static void runOnCachedThread(Runnable runnable) {
        background.execute(runnable);
    }

    public static void processInSubThread(Runnable runnable) {
        background.execute(runnable);
    }

    /**
     * Runs the task on a background thread once delayMillis has passed.
     */
    public static void executeDelayed(Runnable runnable, long delayMillis) {
        delayed.schedule(() -> background.execute(runnable), delayMillis, TimeUnit.MILLISECONDS);
    }

    // Main thread

    public static void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    /**
     * Runs the task at once when called on the main thread, else posts it there.
     */
    public static void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            // On the main thread the task runs synchronously, before runOnMain returns; from any
            // other thread the call returns at once.
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnMain(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    /**
     * Drops a task posted to the main thread that has not run yet.
     */
    public static void cancel(Runnable runnable) {
        if (runnable != null) {
            // A null runnable is ignored. Only tasks posted to the main handler are removed; tasks
            // already given to the background or delayed queues cannot be cancelled here.
            mainHandler().removeCallbacks(runnable);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        cancel(runnable);
    }
}
