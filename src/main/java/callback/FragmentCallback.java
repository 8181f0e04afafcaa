/*
 * The host is fixed at construction and shared with subclasses as an untyped reference.
 */
package callback;

/**
 * A callback that belongs to a screen part (its host, usually a Fragment) and reaches it through
 * host.
 */
public abstract class FragmentCallback {
    public final Object host;

    protected FragmentCallback(Object host) {
        this.host = host;
    }
}
