/*
 * With one constant, its ordinal is 0 and values() has length 1.
 */
package com.ads.base;

/**
 * The ad SDKs a slot's loader chain can be built from ("k_ascp_" + slot key holds their names).
 */
public enum AdSdk {
    SDK_AD_MOB,
}
