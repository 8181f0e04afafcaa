/*
 * Checked exception with message-only and message-plus-cause constructors; callers must catch or
 * declare it.
 */
package com.telnerex.magicwidgets.tools;

import androidx.annotation.Keep;

@Keep
public class ExceptionUtil$DownloadFailedException extends Exception {
    public ExceptionUtil$DownloadFailedException(String message) {
        super(message);
    }

    public ExceptionUtil$DownloadFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
