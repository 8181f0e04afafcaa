/*
 * Serialization failure; as an IllegalArgumentException it is unchecked and may carry a cause.
 */
package app.serialization2;

public class SerializationException extends IllegalArgumentException {
    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
