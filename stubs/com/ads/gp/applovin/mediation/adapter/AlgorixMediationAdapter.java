// Stand-in for the Alx (Algorix) mediation adapter for AppLovin MAX (not served): the stand-in MAX SDK needs no adapter, so it does nothing.
package com.ads.gp.applovin.mediation.adapter;

import com.applovin.sdk.AppLovinSdk;

public class AlgorixMediationAdapter {

    public AlgorixMediationAdapter(AppLovinSdk sdk) {
    }
}
