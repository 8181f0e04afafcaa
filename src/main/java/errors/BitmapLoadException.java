/*
 * A checked exception, so callers must catch or declare it; it carries only an optional message.
 */
package errors;

/**
 * An image that could not be read, decoded or scaled.
 */
public class BitmapLoadException extends Exception {

    public BitmapLoadException() {
        super();
    }

    public BitmapLoadException(String message) {
        super(message);
    }
}
