/*
 * Pay callback that loads the photo frame when payment succeeds and, when the paywall closes
 * without premium, may offer a video instead. On success it calls
 * TemplateActionHelper.loadPhotoFrame directly. When the page finishes, it checks premium status
 * and the UNSUB_INCENTIVE ad slot, then posts a WatchVideoDialogRunnable after 300 ms, handing it
 * this listener and the captured values.
 */
package com.telnerex.magicwidgets.main.home.ui;

import android.content.Context;

import app.jigsaw.LazyFactory;
import app.model.WidgetState;
import app.model2.BaseWidget;
import app.pay.PayCallback;
import app.pay.PayHelper;
import executor.TaskExecutor;
import ads.module.AdModuleRegistry;
import com.ads.base.AdSlot;
import com.telnerex.magicwidgets.base.ui.LoadingView;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;
import java.util.concurrent.atomic.AtomicBoolean;
import widget.image.WatchVideoDialogRunnable;

/**
 * PayCallback that loads a photo frame on pay success and handles
 * the paywall → incentive ad fallback.
 */
public final class VipPageListener implements PayCallback {

    public final Context context;
    public final WidgetState source;
    public final BaseWidget callback;
    public final int index;
    public final TemplateActionHelper.TemplateActionListener listener;
    public final LoadingView loadingView;
    public final AtomicBoolean cancelled;
    public final PhotoFrameRepository.PhotoFrameCallback frameCallback;

    public VipPageListener(Context context, WidgetState source, BaseWidget callback,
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
    public void onPaySuccessful() {
        // Loads at once with no delay, unlike the fallback below, which is posted after 300 ms.
        TemplateActionHelper.loadPhotoFrame(source, callback, index, 3, listener, loadingView, cancelled, frameCallback);
    }

    @Override
    public void onVipPageFinished() {
        // All three conditions must hold: the user is not premium, the UNSUB_INCENTIVE slot is
        // enabled for this context, and that slot is not paused. If any fails, closing the paywall
        // does nothing further.
        if (!PayHelper.isPremium2()
                && LazyFactory.isEnabled(context, AdSlot.UNSUB_INCENTIVE)
                && !AdModuleRegistry.isPaused(context, AdSlot.UNSUB_INCENTIVE)) {
            Runnable action = new WatchVideoDialogRunnable(this, context,
                    source, callback, index, listener, loadingView, cancelled, frameCallback);
            TaskExecutor.postDelayed(action, 300L);
        }
    }
}
