/*
 * NullPointerException subtype that carries only a message, so handlers catching
 * NullPointerException also catch it.
 */
package app.pack;

public final class NullValueException extends NullPointerException {
    public NullValueException(String message) {
        super(message);
    }
}
