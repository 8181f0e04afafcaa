// Stand-in for the Adjust attribution SDK (an ad-tracking service; not served): told when tracking an event failed.
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {

    void onFinishedEventTrackingFailed(AdjustEventFailure eventFailure);
}
