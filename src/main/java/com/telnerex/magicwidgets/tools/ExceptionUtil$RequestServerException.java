/*
 * Checked exception that carries an integer code alongside its message.
 */
package com.telnerex.magicwidgets.tools;

import androidx.annotation.Keep;

@Keep
public class ExceptionUtil$RequestServerException extends Exception {
    private int code;

    public ExceptionUtil$RequestServerException(int code, String message) {
        // Passing null as the cause fixes it, so a later initCause call throws.
        super(message, null);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

}
