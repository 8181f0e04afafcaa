/*
 * Checked exception whose single constructor takes both a message and the cause it wraps.
 */
package com.telnerex.magicwidgets.tools;

import androidx.annotation.Keep;

@Keep
public class ExceptionUtil$UpdateWidgetTimeException extends Exception {

    public ExceptionUtil$UpdateWidgetTimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
