// Stand-in for the Adjust attribution SDK (an ad-tracking service; not served): told when the attribution changed.
package com.adjust.sdk;

public interface OnAttributionChangedListener {

    void onAttributionChanged(AdjustAttribution attribution);
}
