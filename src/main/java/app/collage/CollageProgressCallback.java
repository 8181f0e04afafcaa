/*
 * Carries the editor activity as a public final field for the dialog's callback. The class itself
 * defines no callback method.
 */
package app.collage;

import app.progress2.ProgressDialog2;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

/**
 * The collage editor's side of its save dialog (ProgressDialog2): once the dialog is dismissed,
 * DismissListener finishes this editor with the saved image, or only forgets the dialog when the
 * save was cancelled.
 */
public final class CollageProgressCallback implements ProgressDialog2.Callback {
    /**
     * A strong reference, so the editor stays reachable for as long as this callback does.
     */
    public final CollageEditorActivity activity;

    public CollageProgressCallback(CollageEditorActivity activity) {
        this.activity = activity;
    }
}
