package app.ads2;

import com.inmobi.media.u3_2;
import com.inmobi.unifiedId.InMobiUnifiedIdService;

public final class RenderCallback implements Runnable
{
    public final int taskType;
    
    public RenderCallback(final int taskType) {
        this.taskType = taskType;
    }
    
    @Override
    public final void run() {
        // 0 retries the init config at once; any value other than 0 and 1 takes the default
        // branch.
        switch (this.taskType) {
            default: {
                InMobiUnifiedIdService.a();
                return;
            }
            case 1: {
                u3_2.J();
                return;
            }
            case 0: {
                final RenderCallback retryTask = InitConfigManager.retryTask;
                InitConfigManager.retryInitConfig(true);
                return;
            }
        }
    }
}
