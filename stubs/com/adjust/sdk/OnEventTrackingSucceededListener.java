// Stand-in for the Adjust attribution SDK (an ad-tracking service; not served): told when an event was tracked.
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {

    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccess);
}
