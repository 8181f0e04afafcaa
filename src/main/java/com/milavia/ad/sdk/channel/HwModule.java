/*
 * Channel module that initializes the HwAds SDK with the context from SdkConfig and the given key,
 * then hands back an HwLoaderFactory.
 */
package com.milavia.ad.sdk.channel;

import com.huawei.hms.ads.HwAds;

import adsdk.SdkConfig;

import admodule.ChannelModule;
import admodule.LoaderFactory;

import hwads.HwLoaderFactory;

public class HwModule implements ChannelModule {
    public HwModule() {
    }

    @Override
    public LoaderFactory init(SdkConfig config, String key) {
        HwAds.init(config.context, key);
        return new HwLoaderFactory();
    }
}
