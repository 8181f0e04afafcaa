/*
 * Cancellation for a cancelled child of a scoped flow; like AbortFlowException, it keeps an empty
 * stack trace.
 */
package coroutine;

import java.util.concurrent.CancellationException;

public final class ChildCancellationException extends CancellationException {
    public ChildCancellationException() {
        super("Child of the scoped flow was cancelled");
    }
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
