/*
 * Carries an ad SDK's load error code and message; errorMessage gives the message alone, and
 * toString prints both, for example AdLoadError(code=3, message=no fill).
 */
package aderror;

/**
 * Why an ad SDK failed to load an ad: its error code and message.
 */
public final class AdLoadError {
    public final int code;
    public final String message;

    public AdLoadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String errorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdLoadError(code=" + code + ", message=" + message + ')';
    }
}
