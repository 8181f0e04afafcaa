/*
 * Watch-video dialog callback that, when the dialog finishes, posts a widget bitmap task with a
 * 300 ms delay and passes on every value captured at construction. onWatched ignores its result.
 */
package com.telnerex.magicwidgets.main.home.ui;

import android.content.Context;

import app.model.WidgetState;
import app.model2.BaseWidget;
import executor.TaskExecutor;
import app.widget.picker.WatchVideoDialog;
import com.telnerex.magicwidgets.base.ui.LoadingView;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;
import java.util.concurrent.atomic.AtomicBoolean;
import widget.image.WidgetBitmapTask;

public final class DelayedLoadAction extends WatchVideoDialog.WatchVideoCallback {
    public final Context context;
    public final WidgetState source;
    public final BaseWidget callback;
    public final int index;
    public final TemplateActionHelper.TemplateActionListener listener;
    public final LoadingView loadingView;
    public final AtomicBoolean cancelled;
    public final PhotoFrameRepository.PhotoFrameCallback frameCallback;

    public DelayedLoadAction(Context context, WidgetState source, BaseWidget callback,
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
    public void onFinished() {
        // frameCallback is declared as PhotoFrameCallback but is cast here to
        // PhotoFrameRepository.Callback. The object given to the constructor must implement that
        // type as well, or this line throws ClassCastException when the dialog finishes.
        Runnable action = new WidgetBitmapTask(context, source, callback,
                index, listener, loadingView, cancelled, (PhotoFrameRepository.Callback) frameCallback);

        // The 300 ms delay means the task runs after onFinished returns. The shared cancelled flag
        // is passed by reference, so it can still be set before the task starts.
        TaskExecutor.postDelayed(action, 300L);
    }

    @Override
    public void onWatched(int result) {
    }
}
