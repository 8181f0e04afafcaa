/*
 * Runs an ordered list of ad loaders as a fallback chain. A load starts at loader 0, and each
 * failure or show error moves on to the next loader; the caller gets an error only once no loader
 * is left. Each loadAd or loadAdInView takes a new number from requestCounter, and isStale drops
 * callbacks from older requests, so only the latest request reports. Ads from loadAd are mapped to
 * their loader so that showAd can route to it. When built with an activity that has a lifecycle,
 * the chain forwards resume and pause to all loaders and calls destroy on ON_DESTROY.
 */
package com.ads.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import aderror.AdException;
import aderror.AdLoadError;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbsAdLoaderChain implements AdLoader {
    public final Context context;
    public final AdSlot config;
    /**
     * Loaders in fallback order, copied from the constructor's list.
     */
    public final ArrayList<AdLoader> loaders;
    /**
     * Number of the latest request. Each load call increments it, and every callback compares it
     * with the number it was created with.
     */
    public final AtomicLong requestCounter;
    public final LifecycleEventObserver lifecycleObserver;
    /**
     * Maps a loaded ad object to the loader that produced it; only loadAtIndex fills it.
     */
    public final HashMap<Object, AdLoader> loaderMap;

    public AbsAdLoaderChain(Context context, AdSlot adSlot, ArrayList<? extends AdLoader> loadList) {
        this.loaders = new ArrayList<>();
        this.requestCounter = new AtomicLong(0);
        this.lifecycleObserver = new LifecycleEventObserver() {
            @Override
            public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
                switch (event) {
                    case ON_RESUME: {
                        AbsAdLoaderChain.this.resume();
                        break;
                    }
                    case ON_PAUSE: {
                        AbsAdLoaderChain.this.pause();
                        break;
                    }
                    case ON_DESTROY: {
                        AbsAdLoaderChain.this.destroy();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        this.loaderMap = new HashMap<>();
        this.context = context;
        this.config = adSlot;
        this.loaders.addAll(loadList);
        if (context != null) {
            // AppCompatActivity is a FragmentActivity, so both branches register the same
            // observer. Other contexts, such as an application context, get no lifecycle
            // forwarding, and a null context is skipped without a log.
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).getLifecycle().addObserver(lifecycleObserver);
            } else if (context instanceof FragmentActivity) {
                ((FragmentActivity) context).getLifecycle().addObserver(lifecycleObserver);
            } else {
                Logger.info("LifeUtils", "bind lifecycle fail, context is [" + context + "]");
            }
        }
    }

    @Override
    public final void showAd(Object adObject, ViewGroup container, AdViewCallback viewCallback) {
        // Ads delivered through loadAdInView are not put in the map, so showing one of them here
        // reports NoAdToShow.
        AdLoader loader = (AdLoader) this.loaderMap.get(adObject);
        if (loader == null) {
            if (viewCallback != null) {
                viewCallback.onShowError(this.config, AdErrorCode.NoAdToShow);
            }
            return;
        }
        loader.showAd(adObject, container, viewCallback);
    }

    @Override
    public final void loadAd(AdLoadCallback loadCallback) {
        // loadAtIndex returns true when no loader was started, for example when the list is empty,
        // and the caller then gets NotFoundLoader at once. loadCallback must not be null here.
        if (this.loadAtIndex(0, loadCallback, this.requestCounter.incrementAndGet())) {
            loadCallback.onLoadError(this.config, AdErrorCode.NotFoundLoader);
        }
    }

    @Override
    public final void loadAdInView(Object adObject, ViewGroup container, AdLoadCallback loadCallback, AdViewCallback viewCallback) {
        if (this.loadFromIndex(0, adObject, container, loadCallback, viewCallback, this.requestCounter.incrementAndGet())) {
            loadCallback.onLoadError(this.config, AdErrorCode.NotFoundLoader);
        }
    }

    /**
     * Returns false once the loader at index has taken the request. Returns true when none could
     * start, because the request is stale or index is past the end. Each loader gets wrapped
     * callbacks that pass success events through and, on any failure, try the next loader.
     */
    public final boolean loadFromIndex(final int index, final Object adObject, final ViewGroup container, final AdLoadCallback loadCallback, final AdViewCallback viewCallback, final long requestSeq) {
        if (this.isStale(requestSeq)) {
            return true;
        }
        if (index >= this.loaders.size()) {
            return true;
        }
        AdLoadCallback chainedLoadCallback = new AdLoadCallback() {
            @Override
            public final void onLoadError(AdSlot adSlot, AdErrorCode errorCode) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                // Take three loaders: loader 0 fails, loader 1 starts and loadNext returns false,
                // so the error is swallowed. If loader 2 then fails, loadNext(3) returns true and
                // the caller finally gets loader 2's error.
                if (AbsAdLoaderChain.loadNext(index + 1, requestSeq, container, AbsAdLoaderChain.this, viewCallback, loadCallback, adObject) && loadCallback != null) {
                    loadCallback.onLoadError(adSlot, errorCode);
                }
            }

            @Override
            public final void onLoadStart(AdSlot adSlot) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                if (loadCallback != null) {
                    loadCallback.onLoadStart(adSlot);
                }
            }

            @Override
            public final void onAdLoaded(AdSlot adSlot, Object ad) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                if (loadCallback != null) {
                    loadCallback.onAdLoaded(adSlot, ad);
                }
            }

            @Override
            public final void onLoadFailed(AdSlot adSlot, AdLoadError loadError) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                if (AbsAdLoaderChain.loadNext(index + 1, requestSeq, container, AbsAdLoaderChain.this, viewCallback, loadCallback, adObject) && loadCallback != null) {
                    loadCallback.onLoadFailed(adSlot, loadError);
                }
            }
        };
        AdViewCallback chainedViewCallback = new AdViewCallback() {
            @Override
            public final void onShowError(AdSlot adSlot, AdErrorCode errorCode) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                if (AbsAdLoaderChain.loadNext(index + 1, requestSeq, container, AbsAdLoaderChain.this, viewCallback, loadCallback, adObject) && viewCallback != null) {
                    // When no loader is left, the caller sees NotFoundLoader instead of the last
                    // loader's error code.
                    viewCallback.onShowError(adSlot, AdErrorCode.NotFoundLoader);
                }
            }

            @Override
            public final void onAdShow(AdSlot adSlot) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                if (viewCallback != null) {
                    viewCallback.onAdShow(adSlot);
                }
            }

            @Override
            public final void onAdClick(AdSlot adSlot) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                if (viewCallback != null) {
                    viewCallback.onAdClick(adSlot);
                }
            }

            @Override
            public final void onAdClose(AdSlot adSlot) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                if (viewCallback != null) {
                    viewCallback.onAdClose(adSlot);
                }
            }

            @Override
            public final void onAdComplete(AdSlot adSlot) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                if (viewCallback != null) {
                    viewCallback.onAdComplete(adSlot);
                }
            }

            @Override
            public final void onShowFailed(AdSlot adSlot, AdException adException) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                // A show failure also moves on, and the next loader loads afresh into the same
                // container.
                if (AbsAdLoaderChain.loadNext(index + 1, requestSeq, container, AbsAdLoaderChain.this, viewCallback, loadCallback, adObject) && viewCallback != null) {
                    viewCallback.onShowFailed(adSlot, adException);
                }
            }
        };
        ((AdLoader) this.loaders.get(index)).loadAdInView(adObject, container, chainedLoadCallback, chainedViewCallback);
        return false;
    }

    /**
     * Same fallback scheme as loadFromIndex, for loads without a view; it also records each loaded
     * ad so showAd can find its loader.
     */
    public final boolean loadAtIndex(final int index, final AdLoadCallback callback, final long requestSeq) {
        if (this.isStale(requestSeq)) {
            return true;
        }
        if (index >= this.loaders.size()) {
            return true;
        }
        final AdLoader loader = (AdLoader) this.loaders.get(index);
        AdLoadCallback chainedCallback = new AdLoadCallback() {
            @Override
            public final void onLoadError(AdSlot adSlot, AdErrorCode errorCode) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                if (AbsAdLoaderChain.this.loadAtIndex(index + 1, callback, requestSeq) && callback != null) {
                    callback.onLoadError(adSlot, errorCode);
                }
            }

            @Override
            public final void onLoadStart(AdSlot adSlot) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                if (callback != null) {
                    callback.onLoadStart(adSlot);
                }
            }

            @Override
            public final void onAdLoaded(AdSlot adSlot, Object ad) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                // Recorded before the caller is notified, so a showAd call made from inside
                // onAdLoaded already finds the loader.
                loaderMap.put(ad, loader);
                if (callback != null) {
                    callback.onAdLoaded(adSlot, ad);
                }
            }

            @Override
            public final void onLoadFailed(AdSlot adSlot, AdLoadError loadError) {
                if (AbsAdLoaderChain.this.isStale(requestSeq)) {
                    return;
                }
                if (AbsAdLoaderChain.this.loadAtIndex(index + 1, callback, requestSeq) && callback != null) {
                    callback.onLoadFailed(adSlot, loadError);
                }
            }
        };
        loader.loadAd(chainedCallback);
        return false;
    }

    public final boolean isStale(long requestSeq) {
        // compareAndSet with the same value as both expected and new value is an atomic equality
        // check that never changes the counter. Say request 1 is in flight when another load
        // raises the counter to 2. Callbacks holding 1 then count as stale and drop their events,
        // including any fallback.
        return !this.requestCounter.compareAndSet(requestSeq, requestSeq);
    }

    @Override
    public final void pause() {
        // Forwards pause to every loader in list order; resume does the same for resume.
        Iterator iterator = this.loaders.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return;
            }
            ((AdLoader) iterator.next()).pause();
        }
    }

    @Override
    public final void resume() {
        Iterator iterator = this.loaders.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return;
            }
            ((AdLoader) iterator.next()).resume();
        }
    }

    /**
     * Static helper that the wrapped callbacks use to continue the view chain from the next index
     * with the same request number.
     */
    public static boolean loadNext(int index, long requestSeq, ViewGroup container, AbsAdLoaderChain chain, AdViewCallback viewCallback, AdLoadCallback loadCallback, Object adObject) {
        return chain.loadFromIndex(index, adObject, container, loadCallback, viewCallback, requestSeq);
    }

    /**
     * The lifecycle observer calls this on ON_DESTROY.
     */
    @Override
    public abstract void destroy();
}
