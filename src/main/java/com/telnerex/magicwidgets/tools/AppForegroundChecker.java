/*
 * Counts the start and stop events of whatever lifecycle appObserver is added to;
 * WidgetNotifyService treats a startedCount above zero as the app being in the foreground.
 */
package com.telnerex.magicwidgets.tools;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import logging.Logger;

public final class AppForegroundChecker {

    /**
     * Starts at 0, and each onStart adds one while each onStop subtracts one, so after start,
     * stop, start it reads 1. Nothing bounds it, so adding appObserver to several owners sums
     * their counts.
     */
    public static int startedCount;

    public static final DefaultLifecycleObserver appObserver = new DefaultLifecycleObserver() {

        @Override
        public final void onStop(LifecycleOwner owner) {
            startedCount--;
            Logger.log("APP", "onStop-----" + startedCount);
        }

        @Override
        public final void onStart(LifecycleOwner owner) {
            startedCount++;
            Logger.log("APP", "onStart-----" + startedCount);
        }

        @Override
        public final void onDestroy(LifecycleOwner owner) { }

        @Override
        public final void onResume(LifecycleOwner owner) { }

        @Override
        public final void onCreate(LifecycleOwner owner) { }

        @Override
        public final void onPause(LifecycleOwner owner) { }
    };

}
