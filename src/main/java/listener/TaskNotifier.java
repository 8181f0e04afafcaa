/*
 * Only a holder for the Callback interface; the class itself cannot be instantiated.
 */
package listener;

/**
 * Tells a waiting party that a task is over.
 */
public final class TaskNotifier {
    private TaskNotifier() {
    }

    public interface Callback {
        void onFinished();
    }
}
