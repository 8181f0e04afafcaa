/*
 * Captures the arguments of a native openSession call so it can be replayed later on a provider.
 */
package crash.nativesession;

import k7.c0_2;

public final class DeferredOpenSession implements y7.a_2.a_3 {
    public final c0_2 data;
    public final String generator;
    public final String sessionId;
    public final long startedAtMillis;

    /**
     * Gets the provider through provider.get(), casts it to NativeSessionProvider, and calls
     * openSession with the four values captured at construction.
     */
    @Override
    public final void h(y7.b_2 provider) {
        ((NativeSessionProvider) provider.get()).openSession(this.sessionId, this.generator, this.startedAtMillis, this.data);
    }

    public DeferredOpenSession(String str, String str2, long j, c0_2 c0Var) {
        this.sessionId = str;
        this.generator = str2;
        this.startedAtMillis = j;
        this.data = c0Var;
    }
}
