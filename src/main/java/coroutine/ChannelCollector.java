/*
 * Flow collector that forwards each value to a channel Emitter and reports back only whether the
 * emit suspended.
 */
package coroutine;

import app.pack.Unit;

import channel.Emitter;

import flow.FlowCollector2;

import context.Continuation2;

import intrinsics.Suspension;

public final class ChannelCollector<T> implements FlowCollector2<T> {
    public final Emitter<T> downstream;

    public ChannelCollector(Emitter<? super T> e) {
        downstream = (Emitter<T>) e;
    }

    @Override
    public final Object emit(T t, Continuation2<? super Unit> c) {
        // Any result other than the suspended marker becomes Unit.INSTANCE, so callers see exactly
        // one of two values.
        return downstream.emit(t, c) == Suspension.COROUTINE_SUSPENDED ? Suspension.COROUTINE_SUSPENDED : Unit.INSTANCE;
    }

}
