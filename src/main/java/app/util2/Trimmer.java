/*
 * Takes a stack trace array and returns a shortened array that is reported in its place.
 */
package app.util2;

/**
 * Shortens a stack trace that is too deep to report.
 */
public interface Trimmer {
    StackTraceElement[] trim(StackTraceElement[] elements);
}
