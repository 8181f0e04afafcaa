/*
 * Exception for value errors, built from a message, from a message and a cause, or from a cause
 * alone, with each constructor passing straight to BaseException.
 */
package app.value;

public final class ValueException extends BaseException {

    public ValueException(String message) {
        super(message);
    }

    public ValueException(String message, Exception cause) {
        super(message, cause);
    }

    public ValueException(Exception cause) {
        super(cause);
    }
}
