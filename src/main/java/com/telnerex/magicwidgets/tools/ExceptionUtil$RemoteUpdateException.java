/*
 * Checked exception built only with a message and a cause to wrap.
 */
package com.telnerex.magicwidgets.tools;

import androidx.annotation.Keep;

@Keep
public class ExceptionUtil$RemoteUpdateException extends Exception {

    public ExceptionUtil$RemoteUpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
