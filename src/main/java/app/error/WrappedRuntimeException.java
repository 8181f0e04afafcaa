/*
 * Unchecked exception that wraps another throwable, with or without a message, so it can be thrown
 * without being declared.
 */
package app.error;

public final class WrappedRuntimeException extends RuntimeException {

    public WrappedRuntimeException() {
        super();
    }

    public WrappedRuntimeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public WrappedRuntimeException(Exception e) {
        super(e);
    }
}
