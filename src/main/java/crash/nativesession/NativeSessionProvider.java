/*
 * Looks up, checks and opens native sessions, keyed by a string id.
 */
package crash.nativesession;

import k7.c0_2;

public interface NativeSessionProvider {
    NativeSession getSession(String str);

    boolean hasSessionFor(String str);

    boolean isSessionActive();

    void openSession(String str, String str2, long j, c0_2 c0Var);
}
