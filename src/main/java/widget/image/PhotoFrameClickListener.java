/*
 * Handles the use action on a photo-frame template. It reports the use to the optional action
 * listener, sets started to false and finished to true, then delivers the frame to
 * photoFrameCallback. With no photo path it delivers null directly; otherwise it shows the loading
 * view and loads through the repository.
 */
package widget.image;

import android.text.TextUtils;
import android.view.View;

import app.model.WidgetState;
import app.model2.BaseWidget;
import app.model2.WidgetStyle;

import com.telnerex.magicwidgets.base.ui.LoadingView;
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper.PhotoFrameLoadCallback;
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper.TemplateActionListener;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PhotoFrameClickListener implements View.OnClickListener {
    public final TemplateActionListener callback;
    public final int position;
    public final WidgetState template;
    public final BaseWidget info;
    public final AtomicBoolean started;
    public final AtomicBoolean finished;
    public final PhotoFrameRepository.PhotoFrameCallback photoFrameCallback;
    public final LoadingView loadingView;

    public PhotoFrameClickListener(TemplateActionListener callback, int position, WidgetState template, BaseWidget info, AtomicBoolean started, AtomicBoolean finished, PhotoFrameLoadCallback photoFrameCallback, LoadingView loadingView) {
        this.callback = callback;
        this.position = position;
        this.template = template;
        this.info = info;
        this.started = started;
        this.finished = finished;
        this.photoFrameCallback = photoFrameCallback;
        this.loadingView = loadingView;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            WidgetStyle sizeType = info.sizeType;
            callback.onItemUsed(position, template, sizeType);
        }

        // Both flags change before either delivery path runs, so the direct null delivery below
        // already sees finished set.
        started.set(false);
        finished.set(true);

        // TextUtils.isEmpty treats a null path and an empty path the same way, and both skip the
        // repository and the loading view.
        if (TextUtils.isEmpty(template.getPhotoPath())) {
            photoFrameCallback.onLoaded(null);
        } else {
            loadingView.show();
            // The template's locked flag goes to the repository along with the path. The result
            // comes back through photoFrameCallback, not as a return value.
            PhotoFrameRepository.getInstance().loadPhoto(template.getPhotoPath(), template.locked,
                    photoFrameCallback);
        }
    }
}
