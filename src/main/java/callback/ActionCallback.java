/*
 * A media-loader callback dispatched by kind. Only kind 15 exists: the loaded list is handed,
 * together with target, to a background ActionRunnable of kind 22 and is not processed on the
 * calling thread. Any other kind throws when results arrive, not at construction.
 */
package callback;

import java.util.ArrayList;

import app.ads2.ActionRunnable;
import app.media.MediaLoaders;
import executor.TaskExecutor;

/**
 * The app's small callbacks, chosen by kind. Kind 15: the collage picker's images (target: the
 * ImagePickerActivity) read from the media store are grouped into albums off the main thread
 * (ActionRunnable 22), which then tells the picker the load is complete.
 */
public final class ActionCallback implements MediaLoaders.Callback {
    public final Object target;
    public final int kind;

    public ActionCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onResultsLoaded(ArrayList list) {
        switch (kind) {
            case 15:
                TaskExecutor.execute(new ActionRunnable(22, target, list));
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
