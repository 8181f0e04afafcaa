package app.base;

/**
 * Boxed boolean constants.
 */
public final class BooleanConstants {

    /**
     * These are the Boolean.FALSE and Boolean.TRUE instances themselves, so == comparisons with
     * them hold.
     */
    public static final Boolean FALSE = Boolean.FALSE;
    public static final Boolean TRUE = Boolean.TRUE;
}
