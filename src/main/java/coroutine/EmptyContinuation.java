/*
 * Continuation that does nothing: resuming it discards the result, failures included, and its
 * context is empty.
 */
package coroutine;

import context.Continuation2;
import context.CoroutineContext2;
import context.EmptyContext2;

public final class EmptyContinuation implements Continuation2<Object> {
    @Override
    public final CoroutineContext2 getContext() {
        return EmptyContext2.INSTANCE;
    }

    @Override
    public final void resumeWith(Object o) {
    }

    public static final EmptyContinuation INSTANCE = new EmptyContinuation();
}
