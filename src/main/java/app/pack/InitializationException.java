/*
 * Unchecked exception for failed initialization, built either empty or with a message and cause.
 */
package app.pack;

public final class InitializationException extends RuntimeException {
    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
    public InitializationException() {}
}
