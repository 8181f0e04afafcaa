/*
 * Checked exception with message-only and message-plus-cause constructors, so an underlying
 * failure can be kept as its cause.
 */
package com.telnerex.magicwidgets.tools;

import androidx.annotation.Keep;

@Keep
public class ExceptionUtil$PermissionDeniedException extends Exception {
    public ExceptionUtil$PermissionDeniedException(String message) {
        super(message);
    }

    public ExceptionUtil$PermissionDeniedException(String message, Throwable cause) {
        super(message, cause);
    }
}
