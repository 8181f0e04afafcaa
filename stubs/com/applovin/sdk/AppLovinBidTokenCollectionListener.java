// Stand-in for the AppLovin MAX SDK (not served): the bid-token listener type, only named as a type by the sources.
package com.applovin.sdk;

public interface AppLovinBidTokenCollectionListener {
}
