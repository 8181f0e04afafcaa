/*
 * Throttles the half-day report: run checks the time on the shared background thread, and execute
 * enqueues a one-time SingleReportWorker. The last request time is kept in MagicWidgetPrefs under
 * "k_hdrlt".
 */
package alive;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.base.MagicWidgetPrefs;
import app.base.WidgetApplication;

import com.telnerex.magicwidgets.report.auto.SingleReportWorker;

/**
 * Asks for the half-day alive report when the user comes back or the network changes: at most
 * once in 11.8 hours the report is handed to WorkManager, which runs SingleReportWorker.
 */
public final class HalfDayTask {

    private HalfDayTask() {
    }

    /**
     * Checks the time of the last request on BackgroundExecutor's thread; the new time is saved
     * before the report is handed on.
     */
    public static void run() {
        // The executor has one thread, so two quick calls are checked one after the other, and the
        // second sees the time the first saved.
        BackgroundExecutor.executor.execute(() -> {
            final WidgetApplication instance = WidgetApplication.instance;
            // Before the application object exists, the call does nothing and saves no time.
            if (instance == null) {
                return;
            }
            // A missing key reads as 0, so the first run always reports. 42,480,000 ms is 11.8
            // hours.
            final long lastReportTime = MagicWidgetPrefs.getInstance(instance).getLong("k_hdrlt", 0L);
            if (System.currentTimeMillis() - lastReportTime >= 42480000L) {
                MagicWidgetPrefs.getInstance(instance).putLong(System.currentTimeMillis(), "k_hdrlt");
                execute();
            }
        });
    }

    /**
     * Hands the report to WorkManager.
     */
    public static void execute() {
        WorkManager.getInstance(WidgetApplication.instance)
                .enqueue(new OneTimeWorkRequest.Builder(SingleReportWorker.class).build());
    }
}
