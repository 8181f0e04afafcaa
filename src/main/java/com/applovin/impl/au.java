/*
 * A runnable that switches on kind and reads its untyped slots differently for each kind: kind 12
 * uses b and c, while kinds 7 and 9 use all three. Kind 12 runs its query wherever it is run and
 * posts the result to the main thread. Kind 7 applies a finished bitmap to a view, and kind 9
 * hands stored rows to a repository. Any other kind throws.
 */
package com.applovin.impl;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import analytics2.LauncherAppsUtils;
import analytics2.ListCallback;
import app.model.WidgetState;
import app.model2.WidgetType;
import app.templates.TemplateRepository;
import com.telnerex.magicwidgets.base.ui.CropPartView;
import executor.TaskExecutor;

/**
 * One of the app's small runnables, chosen by kind, on the captured values.
 */
public final class au implements Runnable {

    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public au(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12: {
                // Queries the launcher apps (which also refreshes LauncherAppsUtils.cachedApps)
                // with the application context and hands the list to the callback on the main
                // thread.
                final Context appContext = (Context) b;
                final ListCallback callback = (ListCallback) c;
                // The result is copied into a new ArrayList before posting, so the callback gets
                // its own list. A null callback skips the post, but the query still runs.
                final ArrayList apps = new ArrayList(LauncherAppsUtils.INSTANCE.queryLauncherApps(appContext));
                if (callback != null) {
                    TaskExecutor.post(() -> callback.onResult(apps));
                }
                break;
            }
            case 7: {
                // BitmapScaleTask hands the sized bitmap (c) of the load b to the crop view a on
                // the main thread. A load that a newer source path replaced meanwhile is dropped.
                final CropPartView cropView = (CropPartView) a;
                final Bitmap bitmap = (Bitmap) c;
                // This is an identity comparison: only the load task still recorded on the view
                // may apply its bitmap. A null bitmap leaves the previous image in place.
                if (cropView.loadTask != b || bitmap == null) {
                    break;
                }
                cropView.sourceBitmap = bitmap;
                cropView.srcWidth = bitmap.getWidth();
                cropView.srcHeight = bitmap.getHeight();
                // A null view size makes the next draw fit the new image into the frame.
                cropView.viewSize = null;
                // The touch matrix is reset, so no earlier transform carries over to the new
                // bitmap.
                cropView.touchMatrix.reset();
                if (cropView.listener != null) {
                    cropView.listener.onDrawStart();
                }
                cropView.invalidate();
                break;
            }
            case 9:
                // DispatchRunnable 18 read the stored templates (c) of the type b: the repository
                // a rebuilds its paging from them on the main thread.
                ((TemplateRepository) a).onDatabaseResult((WidgetType) b, (List<WidgetState>) c);
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
