/*
 * Unchecked exception that takes only a message, with no cause.
 */
package app.pack;

public final class UninitializedException extends RuntimeException {
    public UninitializedException(String message) {
        super(message);
    }
}
