/*
 * A Runnable that, when run, loads the init config, passing the attempt number it was built with.
 */
package app.ads2;

public final class DeferredTask implements Runnable
{
    public final int attempt;
    
    public DeferredTask(final int attempt) {
        this.attempt = attempt;
    }
    
    @Override
    public final void run() {
        InitConfigManager.loadInitConfig(this.attempt);
    }
}
