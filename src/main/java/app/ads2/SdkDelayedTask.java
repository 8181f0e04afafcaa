/*
 * A Runnable that, whatever its taskType, loads the arpu strategy using the count stored under
 * k_ehpct_k_a_r_c.
 */
package app.ads2;

public final class SdkDelayedTask implements Runnable
{
    public final int taskType;
    
    public SdkDelayedTask(final int taskType) {
        this.taskType = taskType;
    }
    
    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
            default: {
                // The concatenated key matches the one used by the other startup tasks, so they
                // all read the same stored count.
                InitConfigManager.loadArpu(ConfigStore.store.getInt("k_ehpct_".concat("k_a_r_c")));
                return;
            }
        }
    }
}
