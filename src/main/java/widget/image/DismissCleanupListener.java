/*
 * Resets preview state when the dialog is dismissed. It unregisters the photo-frame callback from
 * the repository singleton and clears the static preview dialog and incentive-ad presenter on
 * TemplateWidgetHelper. It also sets both flags back to false, so the next preview starts with
 * cleared flags.
 */
package widget.image;

import android.content.DialogInterface;

import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper;
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper.PhotoFrameLoadCallback;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;

import java.util.concurrent.atomic.AtomicBoolean;


import app.ads3.IncentiveAdPresenter;

public final class DismissCleanupListener implements DialogInterface.OnDismissListener {
    public final PhotoFrameRepository.PhotoFrameCallback photoFrameCallback;
    public final AtomicBoolean loading;
    public final AtomicBoolean cancelled;

    public DismissCleanupListener(PhotoFrameLoadCallback photoFrameCallback, AtomicBoolean loading, AtomicBoolean cancelled) {
        this.photoFrameCallback = photoFrameCallback;
        this.loading = loading;
        this.cancelled = cancelled;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        PhotoFrameRepository.getInstance().removeCallback(photoFrameCallback);
        TemplateWidgetHelper.previewDialog = null;
        loading.set(false);
        cancelled.set(false);
        // 释放激励广告
        IncentiveAdPresenter presenter = TemplateWidgetHelper.previewHost;
        // previewHost is set only when TemplateClickListener takes the incentive-ad branch, so it
        // is null for previews that never showed an ad. It is nulled after close so a repeated
        // dismiss does not close it a second time.
        if (presenter != null) {
            presenter.close();
            TemplateWidgetHelper.previewHost = null;
        }
    }
}
