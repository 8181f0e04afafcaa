/*
 * AutoValue base type that exposes a status code and the wait in milliseconds before the next
 * request.
 */
package transport.backend;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class BackendResult {
    public abstract long getNextRequestWaitMillis();

    public abstract int getStatus();
}
