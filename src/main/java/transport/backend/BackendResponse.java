/*
 * Immutable backend result holding a non-zero status code and a wait in milliseconds before the
 * next request. It compares equal to any BackendResult with the same values, and prints the status
 * by its name.
 */
package transport.backend;

import app.bundle.Strings;
import app.bundle.ViewUtils;

import support.ViewTypes;

public final class BackendResponse extends BackendResult {
    public final long nextRequestWaitMillis;
    public final int status;

    public BackendResponse(int i, long j) {
        // A status of 0 is refused with a NullPointerException reading "Null status", so a
        // constructed response always has a non-zero status.
        if (i != 0) {
            this.status = i;
            this.nextRequestWaitMillis = j;
            return;
        }
        throw new NullPointerException("Null status");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BackendResult)) {
            return false;
        }
        BackendResult backendResult = (BackendResult) obj;
        // The status is compared through ViewTypes.isSame, and the wait time must match exactly.
        if (!ViewTypes.isSame(this.status, backendResult.getStatus()) || this.nextRequestWaitMillis != backendResult.getNextRequestWaitMillis()) {
            return false;
        }
        return true;
    }

    @Override
    public final long getNextRequestWaitMillis() {
        return this.nextRequestWaitMillis;
    }

    @Override
    public final int getStatus() {
        return this.status;
    }

    @Override
    public final int hashCode() {
        long j = this.nextRequestWaitMillis;
        // Folds the long's upper 32 bits into its lower 32 bits, as Long.hashCode does. For
        // example, 5000 has zero upper bits and contributes 5000.
        return ((ViewTypes.hashOf(this.status) ^ 1000003) * 1000003) ^ ((int) (j ^ (j >>> 32)));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BackendResponse{status=");
        sb.append(Strings.resultName(this.status));
        sb.append(", nextRequestWaitMillis=");
        return ViewUtils.appendLongString(sb, this.nextRequestWaitMillis, "}");
    }
}
