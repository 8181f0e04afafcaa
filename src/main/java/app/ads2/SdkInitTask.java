package app.ads2;

/**
 * Runs one startup action chosen by taskId: 0 schedules the report heartbeat, 1 loads the arpu
 * strategy.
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
            case 1: {
                // The retry count is read from the key "k_ehpct_k_a_r_c".
                InitConfigManager.loadArpu(ConfigStore.store.getInt("k_ehpct_".concat("k_a_r_c")));
                return;
            }
            case 0:
            default: {
                EventReporter.scheduleHeartbeat();
                return;
            }
        }
    }
}
