// Stand-in for the Adjust attribution SDK (an ad-tracking service; not served): told when a session was tracked.
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {

    void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccess);
}
