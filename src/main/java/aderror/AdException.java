/*
 * An exception that keeps why an ad failed both as its message and in the reason field.
 */
package aderror;

/**
 * Why an ad could not be shown.
 */
public final class AdException extends Exception {
    public final String reason;

    public AdException(String reason) {
        super(reason);
        this.reason = reason;
    }
}
