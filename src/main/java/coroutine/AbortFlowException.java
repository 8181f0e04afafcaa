/*
 * Cancellation thrown to stop a flow early; it records which collector asked for the stop.
 */
package coroutine;

import java.util.concurrent.CancellationException;

import flow.FlowCollector2;

public final class AbortFlowException extends CancellationException {

    public final transient FlowCollector2<?> flow;

    public AbortFlowException(FlowCollector2<?> owner) {
        super("Flow was aborted, no more elements needed");
        flow = owner;
    }

    /**
     * Leaves the stack trace empty instead of capturing one, which keeps each throw cheap.
     */
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
