/*
 * runDeferred calls run at once, on the calling thread.
 */
package scheduler;

/**
 * Work handed to a runnable to do later.
 */
public interface DeferredRunner {
    void run();

    static void runDeferred(DeferredRunner runner) {
        runner.run();
    }
}
