/*
 * Extends IOException, so any handler that catches IOException also catches this one; it carries
 * only an optional message.
 */
package errors;

import java.io.IOException;

/**
 * A collage image that could not be written to storage.
 */
public class BitmapSaveIoException extends IOException {

    public BitmapSaveIoException() {
        super();
    }

    public BitmapSaveIoException(String message) {
        super(message);
    }
}
