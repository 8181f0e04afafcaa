/*
 * A Runnable that, for every taskType, retries the init config at once.
 */
package app.ads2;

public final class RenderCallback implements Runnable
{
    public final int taskType;
    
    public RenderCallback(final int taskType) {
        this.taskType = taskType;
    }
    
    @Override
    public final void run() {
        // 0 retries the init config at once.
        switch (this.taskType) {
            case 0:
            // default shares the case 0 branch, so any other taskType does the same.
            default: {
                InitConfigManager.retryInitConfig(true);
                return;
            }
        }
    }
}
