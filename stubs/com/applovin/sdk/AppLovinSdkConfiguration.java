// Stand-in for the AppLovin MAX SDK (not served): the configuration handed to the init listener; it carries nothing.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }
}
