package app.ads2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.inmobi.media.m2_2;
import com.inmobi.media.mf_2;
import com.inmobi.media.u3_2;
import com.inmobi.media.wd_2;

public final class SdkDelayedTask implements Runnable
{
    public final int taskType;
    
    public SdkDelayedTask(final int taskType) {
        this.taskType = taskType;
    }
    
    @Override
    public final void run() {
        // Any taskType outside 0 to 6 takes the default branch.
        switch (this.taskType) {
            default: {
                com.vungle.ads.internal.executor.f_2.a();
                return;
            }
            case 6: {
                com.vungle.ads.l_2.a();
                return;
            }
            case 5: {
                wd_2.b();
                return;
            }
            case 4: {
                u3_2.N();
                return;
            }
            case 3: {
                mf_2.b();
                return;
            }
            case 2: {
                m2_2.a();
                return;
            }
            case 1: {
                final int ignored = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            }
            case 0: {
                final RenderCallback retryTask = InitConfigManager.retryTask;
                // Same action as case 1 of SdkInitTask, with the retry count taken from
                // "k_ehpct_k_a_r_c".
                InitConfigManager.loadArpu(ConfigStore.store.getInt("k_ehpct_".concat("k_a_r_c")));
                return;
            }
        }
    }
}
