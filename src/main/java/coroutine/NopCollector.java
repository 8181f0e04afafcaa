/*
 * Collector that drops each emitted value and returns Unit.INSTANCE at once without suspending;
 * callers can share INSTANCE.
 */
package coroutine;

import app.pack.Unit;

import flow.FlowCollector2;

import context.Continuation2;

public final class NopCollector implements FlowCollector2<Object> {

    @Override
    public final Object emit(Object o, Continuation2<? super Unit> c) {
        return Unit.INSTANCE;
    }

    final public static NopCollector INSTANCE = new NopCollector();
}
