/*
 * Incentive-ad callback that, once the ad is closed, schedules a widget load task built from every
 * value captured at construction. The start, finish, reward and shown callbacks do nothing. The
 * same AtomicBoolean instance is handed on, so the load task and whoever built this listener share
 * one flag.
 */
package com.telnerex.magicwidgets.main.home.ui;

import android.content.Context;

import app.ads3.IncentiveAdPresenter;
import app.model.WidgetState;
import app.model2.BaseWidget;
import executor.TaskExecutor;
import com.telnerex.magicwidgets.base.ui.LoadingView;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;
import java.util.concurrent.atomic.AtomicBoolean;
import widget.image.WidgetLoadRunnable;

/**
 * Incentive ad listener that loads a photo frame after the ad is closed.
 */
public final class AdCallbackListener implements IncentiveAdPresenter.IncentiveAdCallback {

    public final Context context;
    public final WidgetState source;
    public final BaseWidget callback;
    public final int index;
    public final TemplateActionHelper.TemplateActionListener listener;
    public final LoadingView loadingView;
    /**
     * Held by reference, so a change made through the same AtomicBoolean after construction is
     * visible to the load task.
     */
    public final AtomicBoolean cancelled;
    public final PhotoFrameRepository.PhotoFrameCallback frameCallback;

    public AdCallbackListener(Context context, WidgetState source, BaseWidget callback,
                       int index, TemplateActionHelper.TemplateActionListener listener, LoadingView loadingView,
                       AtomicBoolean cancelled, PhotoFrameRepository.PhotoFrameCallback frameCallback) {
        this.context = context;
        this.source = source;
        this.callback = callback;
        this.index = index;
        this.listener = listener;
        this.loadingView = loadingView;
        this.cancelled = cancelled;
        this.frameCallback = frameCallback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onAdClosed() {
        Runnable loadTask = new WidgetLoadRunnable(context, source, callback,
                index, listener, loadingView, cancelled, frameCallback);
        // The task is posted with a 300 ms delay instead of being run inline, so it starts only
        // after onAdClosed has returned. Each close posts a new task.
        TaskExecutor.postDelayed(loadTask, 300L);
    }

    @Override
    public void onRewardEarned(String s) {
    }

    @Override
    public void onAdShowed() {
    }
}
