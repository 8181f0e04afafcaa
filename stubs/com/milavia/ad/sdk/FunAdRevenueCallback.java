// Stand-in for the Milavia (Fun) ad SDK (not served): the ad revenue callback; the stand-in reports no revenue, so it has nothing to implement.
package com.milavia.ad.sdk;

public interface FunAdRevenueCallback {
}
