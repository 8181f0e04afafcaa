/*
 * Immutable value pairing an iterable of events with an optional byte array of extras. Equality
 * and hashing cover both fields, and the array is compared by content.
 */
package transport.backend;

import e5.n_2;

import java.util.Arrays;

public final class BackendRequest extends BackendRequestBase {
    public final Iterable<n_2> events;
    public final byte[] extras;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof BackendRequestBase) {
            BackendRequestBase backendRequestBase = (BackendRequestBase) obj;
            if (this.events.equals(backendRequestBase.getEvents())) {
                // Reads extras directly when the other object is a BackendRequest, and otherwise
                // through getExtras. Arrays.equals compares contents, so separate arrays with the
                // same bytes match, and two null arrays match.
                if (Arrays.equals(this.extras, backendRequestBase instanceof BackendRequest ? ((BackendRequest) backendRequestBase).extras : backendRequestBase.getExtras())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode keeps the hash consistent with the content comparison in equals, and a
        // null extras hashes to 0. events must be non-null, because both equals and hashCode
        // dereference it.
        return ((this.events.hashCode() ^ 1000003) * 1000003) ^ Arrays.hashCode(this.extras);
    }

    @Override
    public final String toString() {
        return "BackendRequest{events=" + this.events + ", extras=" + Arrays.toString(this.extras) + "}";
    }

    public BackendRequest(Iterable<n_2> iterable, byte[] bArr) {
        this.events = iterable;
        this.extras = bArr;
    }

    @Override
    public final Iterable<n_2> getEvents() {
        return this.events;
    }

    @Override
    public final byte[] getExtras() {
        return this.extras;
    }
}
