/*
 * Acts as a NativeSessionProvider that forwards lookups to whatever provider pendingSession holds
 * and defers every open. Until pendingSession holds a provider, getSession returns the shared
 * NO_OP session and both checks return false. openSession never opens a session directly. It hands
 * handler a DeferredOpenSession, which replays the call on the provider passed to its h.
 */
package crash.nativesession;

import android.util.Log;

import androidx.activity.p_2;

import d7.t_2;

import java.util.concurrent.atomic.AtomicReference;

import k7.c0_2;

public final class NativeCrashHandler implements NativeSessionProvider {
    /**
     * One shared instance answers every session lookup made while no provider is present.
     */
    public static final NoOpSession NO_OP = new NoOpSession();
    public final y7.a_2<NativeSessionProvider> handler;
    /**
     * Starts null. getSession, hasSessionFor and isSessionActive each read it afresh, so each call
     * sees the provider present at that moment.
     */
    public final AtomicReference<NativeSessionProvider> pendingSession = new AtomicReference<>(null);

    public static final class NoOpSession implements NativeSession {
    }

    public NativeCrashHandler(y7.a_2<NativeSessionProvider> deferred) {
        this.handler = deferred;
        ((t_2) deferred).a(new c0.c_2(this, 3));
    }

    @Override
    public final NativeSession getSession(String str) {
        NativeSessionProvider nativeSessionProvider = this.pendingSession.get();
        return nativeSessionProvider == null ? NO_OP : nativeSessionProvider.getSession(str);
    }

    @Override
    public final boolean hasSessionFor(String str) {
        NativeSessionProvider nativeSessionProvider = this.pendingSession.get();
        return nativeSessionProvider != null && nativeSessionProvider.hasSessionFor(str);
    }

    @Override
    public final boolean isSessionActive() {
        NativeSessionProvider nativeSessionProvider = this.pendingSession.get();
        return nativeSessionProvider != null && nativeSessionProvider.isSessionActive();
    }

    @Override
    public final void openSession(String str, String str2, long j, c0_2 c0Var) {
        String str3 = "FirebaseCrashlytics";
        String str4 = "Deferring native open session: ";
        String e = p_2.e(str4, str);
        // 2 is Log.VERBOSE. The message is always built, but it is written only when verbose
        // logging is on for this tag.
        if (Log.isLoggable(str3, 2)) {
            Log.v(str3, e, null);
        }
        ((t_2) this.handler).a(new DeferredOpenSession(str, str2, j, c0Var));
    }
}
