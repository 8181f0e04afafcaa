/*
 * A mutable record of a stored key and value with an expiry time and a size.
 */
package app.ads2;

public final class StoredEntry {
    public String key;
    public String value;
    public long expiryTime;
    public int size;
}
