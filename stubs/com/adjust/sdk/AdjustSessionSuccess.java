// Stand-in for the Adjust attribution SDK (an ad-tracking service; not served): what a session's success listener gets.
package com.adjust.sdk;

/**
 * Empty; the SDK's version carries message, adid and jsonResponse.
 */
public class AdjustSessionSuccess {
}
