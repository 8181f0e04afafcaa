/*
 * Every method has an empty default, so a listener overrides only what it needs, as
 * InterstitialCloseCallback does with onAdShow. Two failure paths are kept apart: onShowError
 * reports a refusal with an error code, and onShowFailed reports an exception raised while
 * showing.
 */
package com.ads.base;

import aderror.AdException;

/**
 * Show events of one ad. Each method does nothing unless overridden.
 */
public interface AdViewCallback {
    /** The ad could not be shown (not ready, no sid, activity gone ...). */
    default void onShowError(AdSlot slot, AdErrorCode errorCode) {
    }

    default void onAdShow(AdSlot slot) {
    }

    default void onAdClick(AdSlot slot) {
    }

    default void onAdClose(AdSlot slot) {
    }

    /** A rewarded ad was watched to the end: the reward is earned. */
    default void onAdComplete(AdSlot slot) {
    }

    /** Showing failed with an exception. */
    default void onShowFailed(AdSlot slot, AdException adException) {
    }
}
