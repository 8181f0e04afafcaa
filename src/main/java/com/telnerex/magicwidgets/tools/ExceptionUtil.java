/*
 * Groups the app's checked exception types as static nested classes of a holder that cannot be
 * instantiated. Most of them only add message and cause constructors. ImportFailedException and
 * RequestServerException also carry an int code, which getCode returns. Each is marked @Keep so
 * that code shrinking leaves the class and its name in place.
 */
package com.telnerex.magicwidgets.tools;

import androidx.annotation.Keep;

/**
 * The app's exceptions (the ExceptionUtil$NAME.java files hold the same classes as the compiler
 * names them; this is their source form).
 */
public final class ExceptionUtil {

    /**
     * The constructor is private, so the holder itself is never instantiated and only its nested
     * classes are used.
     */
    private ExceptionUtil() {
    }

    /**
     * Download failure. The two-argument form keeps the underlying cause.
     */
    @Keep
    public static class DownloadFailedException extends Exception {
        /**
         * With only a message, getCause returns null unless a cause is set later.
         */
        public DownloadFailedException(String message) {
            super(message);
        }

        /**
         * Keeping the cause lets the stack trace show the failure that led to this one.
         */
        public DownloadFailedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Import failure that carries a negative error code, readable through getCode.
     */
    @Keep
    public static class ImportFailedException extends Exception {

        /**
         * The codes are negative and distinct, -112, -113, -115 and -116, and each is paired with
         * one shared instance below.
         */
        public static final int ERROR_CODE_UNZIP_FILE = -112;

        public static final int ERROR_CODE_ZIP_FILE_NOT_FOUND = -113;

        public static final int ERROR_CODE_NOT_FOUND_CONFIG = -115;

        public static final int ERROR_CODE_PARSE_CONFIG_FILE = -116;

        /**
         * These shared instances are created once, when the class loads. Their stack traces point to
         * that load, not to the place they are thrown.
         */
        public static final ImportFailedException ERROR_UNZIP_FILE = new ImportFailedException(ERROR_CODE_UNZIP_FILE, "unzip file failed");

        /**
         * Like the other shared instances, this one object is used by every throw, so its message
         * and code never change.
         */
        public static final ImportFailedException ERROR_ZIP_FILE_NOT_FOUND = new ImportFailedException(ERROR_CODE_ZIP_FILE_NOT_FOUND, "zip file not found");

        public static final ImportFailedException ERROR_NOT_FOUND_CONFIG = new ImportFailedException(ERROR_CODE_NOT_FOUND_CONFIG, "Config file not found");

        public static final ImportFailedException ERROR_PARSE_CONFIG_FILE = new ImportFailedException(ERROR_CODE_PARSE_CONFIG_FILE, "Parse config file error");

        /**
         * Only the two constructors write this value, so the code is fixed once the exception is
         * built.
         */
        private int mCode;

        /**
         * Any int is accepted here, not only the four constants above.
         */
        public ImportFailedException(int code, String message) {
            super(message);
            mCode = code;
        }

        public ImportFailedException(int code, String message, Throwable cause) {
            super(message, cause);
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }

    /**
     * Wraps an out-of-memory failure. Its only constructor takes the cause.
     */
    @Keep
    public static class OOMException extends Exception {
        /**
         * A null cause is passed straight on to Exception, which simply leaves getCause null.
         */
        public OOMException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Raised when a needed permission is missing. The cause is optional.
     */
    @Keep
    public static class PermissionDeniedException extends Exception {
        public PermissionDeniedException(String message) {
            super(message);
        }

        public PermissionDeniedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Remote update failure. Its only constructor takes the cause.
     */
    @Keep
    public static class RemoteUpdateException extends Exception {

        public RemoteUpdateException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Server request failure. The code is stored exactly as given, and the cause is always null.
     */
    @Keep
    public static class RequestServerException extends Exception {
        /**
         * The field is not final, but only the constructor writes it.
         */
        private int code;

        public RequestServerException(int code, String message) {
            // Passing null as the cause, unlike super(message), fixes the cause at null, so a
            // later initCause call throws IllegalStateException.
            super(message, null);
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * Unzip failure. The two-argument form keeps the underlying cause.
     */
    @Keep
    public static class UnZipFailedException extends Exception {
        public UnZipFailedException(String message) {
            super(message);
        }

        public UnZipFailedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Widget time update failure. Its only constructor takes the cause.
     */
    @Keep
    public static class UpdateWidgetTimeException extends Exception {

        public UpdateWidgetTimeException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
