// Stand-in for the Adjust attribution SDK (an ad-tracking service; not served): what a tracked event's failure listener gets.
package com.adjust.sdk;

import org.json.JSONObject;

/**
 * Lacks the SDK's message, timestamp, adid and willRetry fields.
 */
public class AdjustEventFailure {

    public String eventToken;
    public JSONObject jsonResponse;
}
