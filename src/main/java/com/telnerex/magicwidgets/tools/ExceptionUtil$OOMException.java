/*
 * Checked exception that always requires both a message and a cause.
 */
package com.telnerex.magicwidgets.tools;

import androidx.annotation.Keep;

@Keep
public class ExceptionUtil$OOMException extends Exception {
    public ExceptionUtil$OOMException(String message, Throwable cause) {
        super(message, cause);
    }
}
