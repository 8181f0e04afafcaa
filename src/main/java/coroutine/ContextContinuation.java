/*
 * Wraps a continuation so that it reports a different coroutine context, while resuming still goes
 * straight to the wrapped one.
 */
package coroutine;

import context.Continuation2;
import context.CoroutineContext2;

import frame.StackFrame2;

public final class ContextContinuation<T> implements Continuation2<T>, StackFrame2 {

    public final Continuation2<T> delegate;
    public final CoroutineContext2 context;


    public ContextContinuation(Continuation2<? super T> c, CoroutineContext2 f) {
        this.delegate = (Continuation2<T>) c;
        context = f;
    }

    @Override
    public final StackFrame2 getCallerFrame() {
        Continuation2<T> c = delegate;
        // The wrapped continuation counts as the caller frame only when it is itself a
        // StackFrame2; otherwise the frame chain ends here with null.
        return (c instanceof StackFrame2) ? (StackFrame2)c : null;
    }

    @Override
    public final CoroutineContext2 getContext() {
        return context;
    }

    @Override
    public final void resumeWith(Object o) {
        delegate.resumeWith(o);
    }

}
