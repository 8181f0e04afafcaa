/*
 * Implements the ad SDK's revenue callback interface and adds no members of its own.
 */
package app.ads2;

import com.milavia.ad.sdk.FunAdRevenueCallback;

public final class AdRevenueCallbackB implements FunAdRevenueCallback
{
}
