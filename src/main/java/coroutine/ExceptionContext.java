/*
 * Context that holds a Throwable next to another context. fold, get, minusKey and plus all forward
 * to the wrapped delegate, so the context returned by minusKey or plus is the delegate's own
 * result and no longer carries this exception.
 */
package coroutine;

import function.BiCallback;

import context.CoroutineContext2;

public final class ExceptionContext implements CoroutineContext2 {
    public final Throwable exception;
    public final CoroutineContext2 delegate;

    public ExceptionContext(CoroutineContext2 c, Throwable throwable) {
        this.exception = throwable;
        this.delegate = c;
    }

    @Override
    public final <R> R fold(R r, BiCallback<? super R, ? super Element, ? extends R> biCallback) {
        return delegate.fold(r, biCallback);
    }

    @Override
    public final <E extends Element> E get(Key<E> key) {
        return delegate.get(key);
    }

    @Override
    public final CoroutineContext2 minusKey(Key<?> key) {
        return delegate.minusKey(key);
    }

    @Override
    public final CoroutineContext2 plus(CoroutineContext2 o) {
        return delegate.plus(o);
    }
}
