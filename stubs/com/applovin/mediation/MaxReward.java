// Stand-in for the AppLovin MAX SDK (not served): the reward a rewarded ad grants; it carries nothing here.
package com.applovin.mediation;

/**
 * Empty here; the SDK's MaxReward gives a label and an amount.
 */
public interface MaxReward {
}
