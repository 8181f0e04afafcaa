/*
 * Applies a tapped text-color swatch, whose Integer tag indexes LazyFactory.textColors. The chosen
 * color becomes the widget's defaultColor. When an editor callback is set, the activity is marked
 * modified and the renderer's current text view takes that color.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.view.View;
import android.widget.TextView;

import app.jigsaw.LazyFactory;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

public final class TextColorClickListener implements View.OnClickListener {
    public final TextEditorWidget widget;

    public TextColorClickListener(TextEditorWidget widget) {
        this.widget = widget;
    }

    public final void onClick(View view) {
        TextEditorWidget textEditorWidget = widget;
        // The tag must be an Integer within the range of textColors; otherwise the unboxing or the
        // array access throws.
        textEditorWidget.defaultColor = LazyFactory.textColors[((Integer) view.getTag()).intValue()];
        TextEditorWidget.EditorCallback callback = textEditorWidget.callback;
        if (callback != null) {
            int colorIndex = ((Integer)view.getTag()).intValue();
            CollageEditorActivity collageEditorActivity = (CollageEditorActivity)callback;
            collageEditorActivity.modified = true;

            TextView currentTextView = collageEditorActivity.jigsawEditor.currentView;
            if (currentTextView != null) {
                currentTextView.setTextColor(LazyFactory.textColors[colorIndex]);
            }
        }
        // The swatch is recorded and message 0 is posted even when there is no callback, so the
        // handler still runs.
        textEditorWidget.pendingColorView = view;
        textEditorWidget.invalidateHandler.sendEmptyMessage(0);
    }
}
