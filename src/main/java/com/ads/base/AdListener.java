/*
 * Every method is a default, so implementers override only the events they need. onAdLoaded,
 * onAdFailed, onAdRendered, onAdImpression and onAdClicked carry a position. onAdCannotShow gets
 * an error code instead, and removal and closing carry nothing.
 */
package com.ads.base;

import aderror.AdLoadError;

/**
 * Events of the ads placed in a list; position is the list position of the ad. Each method does
 * nothing unless overridden.
 */
public interface AdListener {
    default void onAdLoaded(int position) {
    }

    default void onAdCannotShow(AdErrorCode errorCode) {
    }

    default void onAdFailed(AdLoadError error, int position) {
    }

    default void onAdRendered(int position) {
    }

    default void onAdImpression(int position) {
    }

    default void onAdClicked(int position) {
    }

    /** The user closed an ad, and its row was removed from the list. */
    default void onAdRemoved() {
    }

    default void onAdClosed() {
    }
}
