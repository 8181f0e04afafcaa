/*
 * Mutable billing state: enabled starts true, while the other flags start false, retryCount at
 * zero and lastError at null.
 */
package billing;

public final class PurchaseState {

    public boolean pending;
    public boolean connected;
    public int retryCount;
    public Marker lastError;
    public boolean enabled = true;

    public static final class Marker {}
}
