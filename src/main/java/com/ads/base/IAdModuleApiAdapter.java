package com.ads.base;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import ads.adapter.ChainedAdLoader;

import feedad.FeedAdController;

/**
 * 广告模块对外暴露的接口
 */
public interface IAdModuleApiAdapter {
    /**
     * Returns a ChainedAdLoader for the given slot.
     */
    ChainedAdLoader createAdLoader(Context context, AdSlot adSlot);

    /**
     * defaultPosition gives the first ad slot and the interval between ads.
     */
    FeedAdController createFeedAdController(Activity activity, AdSlot adSlot, RecyclerView recyclerView,
            RecyclerView.g adapter, AdViewType adViewType, AdDefaultPosition defaultPosition);

    void attach(Activity activity);

    void detach(Activity activity);

    boolean canLoadAd(Context context, AdSlot adSlot);

    boolean isInitialized(Context context);

    boolean canShowAd(Context context, AdSlot adSlot);

    /**
     * Takes a sid string, not an AdSlot.
     */
    void preloadAd(Context context, String sid);
}
