/*
 * Checked exception that pairs a message with a negative integer code read through getCode; four
 * of the codes come with matching ready-made instances.
 */
package com.telnerex.magicwidgets.tools;

import androidx.annotation.Keep;

@Keep
public class ExceptionUtil$ImportFailedException extends Exception {

    public static final int ERROR_CODE_UNZIP_FILE = -112;

    public static final int ERROR_CODE_ZIP_FILE_NOT_FOUND = -113;

    public static final int ERROR_CODE_NOT_FOUND_CONFIG = -115;

    public static final int ERROR_CODE_PARSE_CONFIG_FILE = -116;

    /**
     * These instances are shared: each stack trace is filled in once when the class initializes,
     * not where the exception is thrown, and every throw site reuses the same object.
     */
    public static final ExceptionUtil$ImportFailedException ERROR_UNZIP_FILE = new ExceptionUtil$ImportFailedException(ERROR_CODE_UNZIP_FILE, "unzip file failed");

    public static final ExceptionUtil$ImportFailedException ERROR_ZIP_FILE_NOT_FOUND = new ExceptionUtil$ImportFailedException(ERROR_CODE_ZIP_FILE_NOT_FOUND, "zip file not found");

    public static final ExceptionUtil$ImportFailedException ERROR_NOT_FOUND_CONFIG = new ExceptionUtil$ImportFailedException(ERROR_CODE_NOT_FOUND_CONFIG, "Config file not found");

    public static final ExceptionUtil$ImportFailedException ERROR_PARSE_CONFIG_FILE = new ExceptionUtil$ImportFailedException(ERROR_CODE_PARSE_CONFIG_FILE, "Parse config file error");

    /**
     * Set by both constructors and never changed afterwards, so a thrown instance keeps the code
     * it was built with.
     */
    private int mCode;

    public ExceptionUtil$ImportFailedException(int code, String message) {
        super(message);
        mCode = code;
    }

    public ExceptionUtil$ImportFailedException(int code, String message, Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
