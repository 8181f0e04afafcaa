// Stand-in for the Adjust attribution SDK (an ad-tracking service; not served): an event to track, named by its token.
package com.adjust.sdk;

public class AdjustEvent {

    private final String eventToken;

    /**
     * Unlike the SDK's event, this neither checks the token nor carries revenue or parameters.
     */
    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    @Override
    public String toString() {
        return "AdjustEvent(" + eventToken + ")";
    }
}
