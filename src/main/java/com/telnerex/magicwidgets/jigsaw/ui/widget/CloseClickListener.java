/*
 * Closes the background editor on a click by calling hideBackgroundEditor on the widget's
 * callback, which must be a CollageEditorActivity; with no callback set, the click does nothing.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.view.View;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

/** The background editor's close button: the editor (CollageEditorActivity) hides the panel. */
public final class CloseClickListener implements View.OnClickListener {
    public final BackgroundEditorWidget widget;

    public CloseClickListener(BackgroundEditorWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        if (widget.bgEditorCallback != null) {
            ((CollageEditorActivity) widget.bgEditorCallback).hideBackgroundEditor();
        }
    }
}
