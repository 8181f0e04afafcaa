// Stand-in for the Adjust attribution SDK (an ad-tracking service; not served): what the attribution listener gets.
package com.adjust.sdk;

/**
 * Holds only network and adid; the SDK's attribution has more fields.
 */
public class AdjustAttribution {

    public String network;
    public String adid;
}
