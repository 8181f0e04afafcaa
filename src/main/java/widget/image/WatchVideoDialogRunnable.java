/*
 * Builds and shows a watch-video dialog for the template. Its watch button goes to
 * DelayedLoadAction with the template's load arguments, and its cancel action goes to
 * CancelDialogListener. None of this happens at construction; it all runs when run is called.
 */
package widget.image;

import android.content.Context;

import app.model.WidgetState;
import app.model2.BaseWidget;
import app.widget.picker.WatchVideoDialog;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.LoadingView;
import com.telnerex.magicwidgets.main.home.ui.CancelDialogListener;
import com.telnerex.magicwidgets.main.home.ui.DelayedLoadAction;
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper.TemplateActionListener;
import com.telnerex.magicwidgets.main.home.ui.VipPageListener;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;

import java.util.concurrent.atomic.AtomicBoolean;

public final class WatchVideoDialogRunnable implements Runnable {
    public final VipPageListener homeCallback;
    public final Context context;
    public final WidgetState template;
    public final BaseWidget info;
    public final int position;
    public final TemplateActionListener callback;
    public final LoadingView loadingView;
    public final AtomicBoolean loading;
    public final PhotoFrameRepository.PhotoFrameCallback photoFrameCallback;

    public WatchVideoDialogRunnable(VipPageListener homeCallback, Context context, WidgetState template, BaseWidget info, int position, TemplateActionListener callback, LoadingView loadingView, AtomicBoolean loading, PhotoFrameRepository.PhotoFrameCallback photoFrameCallback) {
        this.homeCallback = homeCallback;
        this.context = context;
        this.template = template;
        this.info = info;
        this.position = position;
        this.callback = callback;
        this.loadingView = loadingView;
        this.loading = loading;
        this.photoFrameCallback = photoFrameCallback;
    }

    @Override public void run() {
        // A new dialog is created on every run, so running twice shows two dialogs.
        WatchVideoDialog dialog = new WatchVideoDialog(context, "sub_failure");
        // The string resource is formatted with 3 as its argument. The watched counter starts at
        // 0, so the dialog opens with no videos counted.
        dialog.setContentText(context.getString(R.string.mw_watch_video_to_use_widget, 3));
        dialog.setWatchedCount(0);
        dialog.setOnWatchClickListener(new DelayedLoadAction(context, template, info, position, callback, loadingView, loading, photoFrameCallback));
        dialog.setOnCancelListener(new CancelDialogListener(context));
        // show is called last so both listeners are in place before the dialog becomes visible.
        dialog.show();
    }
}
