/*
 * An IOException carrying a numeric status code; code 404 with reason "Not Found" gives the
 * message "status error: 404: Not Found".
 */
package com.telnerex.magicwidgets.retrofit.base;

import androidx.annotation.Keep;

import java.io.IOException;

@Keep
public class StatusCodeException extends IOException {
    private int mStatusCode;

    public StatusCodeException(int code, String reason) {
        super("status error: " + code + ": " + reason);
        mStatusCode = code;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
