/*
 * Checked exception with message-only and message-plus-cause constructors for wrapping the failure
 * that caused it.
 */
package com.telnerex.magicwidgets.tools;

import androidx.annotation.Keep;

@Keep
public class ExceptionUtil$UnZipFailedException extends Exception {
    public ExceptionUtil$UnZipFailedException(String message) {
        super(message);
    }

    public ExceptionUtil$UnZipFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
