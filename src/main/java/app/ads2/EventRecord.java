/*
 * Holds one recorded event: its name, start timestamp, duration and parameter map. All four fields
 * are final and are set only by the constructor.
 */
package app.ads2;

import java.util.HashMap;
import java.util.Map;

public final class EventRecord
{
    public final Map<String, ?> params;
    public final String eventName;
    public final long timestamp;
    public final long duration;
    public EventRecord(final long timestamp, final String eventName, final long duration, final HashMap params) {
        this.timestamp = timestamp;
        this.eventName = eventName;
        this.duration = duration;
        this.params = params;
    }
}
