// Stand-in for the Adjust attribution SDK (an ad-tracking service; not served): what a session's failure listener gets.
package com.adjust.sdk;

/**
 * Empty; the SDK's version carries message, adid and jsonResponse.
 */
public class AdjustSessionFailure {
}
