// Stand-in for the Adjust attribution SDK (an ad-tracking service; not served): told when tracking a session failed.
package com.adjust.sdk;

public interface OnSessionTrackingFailedListener {

    void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailure);
}
