/*
 * Shares one single-thread executor, so the jobs handed to it run one after another in order, and
 * a ready SdkReportTask of kind 4.
 */
package alive;

import app.ads2.SdkReportTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread the half-day alive report runs on, and that report.
 */
public final class BackgroundExecutor {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The half-day report: the "widget_update" event, sent at most once in 11.8 hours.
     */
    public static final Runnable task = new SdkReportTask(4);

    private BackgroundExecutor() {
    }
}
