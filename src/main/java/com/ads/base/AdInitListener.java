/*
 * A single-method callback, so it can be given as a lambda.
 */
package com.ads.base;

/**
 * Told once the ad SDK has been initialised.
 */
public interface AdInitListener {
    void onInitialized();
}
