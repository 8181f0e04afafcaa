package app.ads2;

import app.base.MagicWidgetPrefs;
import app.base.WidgetApplication;

import com.applovin.impl.yp;
import com.inmobi.media.sb_2;
import com.inmobi.media.u3_2;
import com.inmobi.sdk.InMobiSdk;

import java.util.concurrent.ExecutorService;

import report.BackgroundExecutor;
import report.HalfDayTask;

/**
 * Runs one startup action chosen by taskId; any id outside 0 to 6 takes the default branch.
 */
public final class SdkInitTask implements Runnable
{
    public final int taskId;
    
    public SdkInitTask(final int taskId) {
        this.taskId = taskId;
    }
    
    @Override
    public final void run() {
        switch (this.taskId) {
            default: {
                com.vungle.ads.internal.executor.f_2.c();
                return;
            }
            case 6: {
                final ExecutorService executor = BackgroundExecutor.executor;
                final WidgetApplication instance = WidgetApplication.instance;
                if (instance != null) {
                    // A missing key reads as 0, so the first run always reports.
                    final long lastReportTime = MagicWidgetPrefs.getInstance(instance).getLong("k_hdrlt", 0L);
                    // 42,480,000 ms is 11.8 hours, so the report runs at most once per such
                    // window; the new time is saved before the task runs.
                    if (System.currentTimeMillis() - lastReportTime >= 42480000L) {
                        MagicWidgetPrefs.getInstance(instance).saveLong(System.currentTimeMillis(), "k_hdrlt");
                        HalfDayTask.execute();
                    }
                }
                return;
            }
            case 5: {
                InMobiSdk.b();
                return;
            }
            case 4: {
                u3_2.L();
                return;
            }
            case 3: {
                sb_2.a();
                return;
            }
            case 2: {
                yp.c();
                return;
            }
            case 1: {
                final RenderCallback retryTask = InitConfigManager.retryTask;
                // The retry count is read from the key "k_ehpct_k_a_r_c".
                InitConfigManager.loadArpu(ConfigStore.store.getInt("k_ehpct_".concat("k_a_r_c")));
                return;
            }
            case 0: {
                EventReporter.scheduleHeartbeat();
                return;
            }
        }
    }
}
