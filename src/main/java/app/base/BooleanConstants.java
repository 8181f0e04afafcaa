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

    /**
     * Build flags: this is the Google Play build (foreign: billing and subscriptions, no WeChat),
     * without debug logging of the SDK.
     */
    public static final boolean IS_FOREIGN = true;
    public static final boolean DEBUG_LOG = false;
}
