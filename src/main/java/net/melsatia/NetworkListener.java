/*
 * Callback for a request outcome: the url and body on success, or a bare error.
 */
package net.melsatia;

public interface NetworkListener {
    void onError();

    void onSuccess(String str, String str2);
}
