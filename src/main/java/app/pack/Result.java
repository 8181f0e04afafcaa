/*
 * Lets a step return either its value or a Failure wrapping what it threw, as a plain Object;
 * getFailure tells the two apart by type.
 */
package app.pack;

/**
 * Outcome of a step that may throw: the value itself, or a Failure holding the exception.
 */
public final class Result {

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    private Result() {
    }

    /** The exception of a failure, null for a value. */
    public static Throwable getFailure(Object outcome) {
        return outcome instanceof Failure ? ((Failure) outcome).exception : null;
    }
}
