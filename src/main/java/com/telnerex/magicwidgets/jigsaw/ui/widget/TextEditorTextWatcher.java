/*
 * Mirrors the text editor's input into the collage. After each edit, and only while the widget has
 * a callback, the whole text is copied to the renderer's current text view and the editor activity
 * is marked modified. The before and during change hooks are empty.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import collage2.CollageRenderer;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

public final class TextEditorTextWatcher implements TextWatcher {
    public final TextEditorWidget widget;

    public TextEditorTextWatcher(TextEditorWidget widget) {
        this.widget = widget;
    }

    public final void afterTextChanged(Editable editable) {
        TextEditorWidget.EditorCallback callback = this.widget.callback;
        if (callback != null) {
            // The full text is converted on every change, so each keystroke replaces the view's
            // text entirely rather than patching it.
            String s = editable.toString();
            CollageEditorActivity collageEditorActivity = (CollageEditorActivity) callback;
            collageEditorActivity.modified = true;
            CollageRenderer collageRenderer = collageEditorActivity.jigsawEditor;
            TextView currentView = collageRenderer.currentView;
            if (currentView != null) {
                currentView.setText(s);
            }
        }
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
