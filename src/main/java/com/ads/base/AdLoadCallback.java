/*
 * Every method has an empty default, so a load can be followed by a callback that reacts to one
 * event only. onAdLoaded hands over the ad as an untyped Object together with its slot.
 */
package com.ads.base;

import aderror.AdLoadError;

/**
 * Load events of one ad request. Each method does nothing unless overridden.
 */
public interface AdLoadCallback {
    /** The load was refused before it started (no network, no sid, VIP user ...). */
    default void onLoadError(AdSlot slot, AdErrorCode errorCode) {
    }

    /** A fresh load request went out. */
    default void onLoadStart(AdSlot slot) {
    }

    default void onAdLoaded(AdSlot slot, Object ad) {
    }

    /** The SDK reported that the load failed. */
    default void onLoadFailed(AdSlot slot, AdLoadError loadError) {
    }
}
