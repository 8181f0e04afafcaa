/*
 * Entry point the rest of the app uses for ads. It hands out a loader per slot and builds ad views
 * inside a RecyclerView list, using a view type and a default position. It also starts and
 * finishes the SDK per activity, answers switch, initialization and pause queries, and applies a
 * JSON config.
 */
package com.ads.base;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import ads.adapter.ChainedAdLoader;

import adview.AdView;

/**
 * 广告模块对外暴露的接口
 */
public interface IAdModuleApiAdapter {
    ChainedAdLoader loaderFor(Context context, AdSlot adSlot);

    AdView createAdView(Activity activity, AdSlot adSlot, RecyclerView recyclerView,
            RecyclerView.Adapter<?> adapter, AdViewType adViewType, AdDefaultPosition defaultPosition);

    void initSdk(Activity activity);

    void finishAds(Activity activity);

    boolean isSwitchOn(Context context, AdSlot adSlot);

    boolean isInitialized(Context context);

    boolean isPaused(Context context, AdSlot adSlot);

    /**
     * Takes the ad config as a JSON string, not an AdSlot.
     */
    void dispatch(Context context, String config);
}
