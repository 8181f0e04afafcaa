/*
 * Starts saving a collage when the save button is tapped: the editor is marked as saving, a
 * progress dialog with its callback is set on the activity and shown, and then the activity's save
 * thread starts.
 */
package actions;

import android.view.View;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import app.collage.CollageProgressCallback;
import app.progress2.ProgressDialog2;

/**
 * The collage editor's save button: the saving dialog shows and the collage is rendered and saved
 * off the main thread (SaveBitmapThread, which reports to the editor's handler). A second tap
 * while saving does nothing.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final CollageEditorActivity activity;

    public SaveClickListener(CollageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps before the editor exists or during a save are ignored. The flag is set here on the
        // main thread before the thread starts, so a quick double tap starts only one save.
        if (activity.saving || activity.jigsawEditor == null) {
            return;
        }
        activity.saving = true;
        activity.resultCallback = new ProgressDialog2(activity);
        // once dismissed after the save, the dialog finishes the editor with the saved image
        activity.resultCallback.callback = new CollageProgressCallback(activity);
        activity.resultCallback.show();
        activity.new SaveBitmapThread().start();
    }
}
