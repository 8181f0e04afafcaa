/*
 * Dispatches a button click to one of two actions chosen by kind, using three untyped captured
 * values whose meaning differs per kind. Each branch casts a, b and c to the types it expects, so
 * building a listener with mismatched values fails with a ClassCastException only when it is
 * clicked. Any kind other than 1 or 3 throws on click.
 */
package com.applovin.impl;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import app.model.WidgetData;
import app.preset.PresetsFragment;

import com.telnerex.magicwidgets.edit.WidgetEditActivity;

/**
 * One of the app's small click listeners, chosen by kind, on the captured values.
 */
public final class dy implements View.OnClickListener {

    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public dy(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1: {
                // The confirm button of the debug screen's input dialog (DebugActivity.showRenameDialog;
                // a: its InputCallback, b: the input field, c: the dialog): the dialog closes and the
                // typed value goes to the callback.
                com.telnerex.magicwidgets.debug.DebugActivity.InputCallback callback =
                        (com.telnerex.magicwidgets.debug.DebugActivity.InputCallback) a;
                // Surrounding whitespace is trimmed, so typing "  abc " delivers "abc" and a blank
                // field delivers an empty string; the callback gets no other check.
                String input = ((android.widget.EditText) b).getText().toString().trim();
                ((app.ui.click.BaseDialog) c).dismiss();
                // The callback runs after the dialog is dismissed, so it can open another dialog
                // without the old one on top.
                callback.onInputConfirmed(input);
                break;
            }
            case 3: {
                // The edit button of the presets tab's add-widget dialog: the dialog closes and
                // the preset (a: the adapter, b: the context, c: the preset's data and widget
                // pair) opens in the editor.
                PresetsFragment.PresetAdapter adapter = (PresetsFragment.PresetAdapter) a;
                Context context = (Context) b;
                // Only the first element of the pair is used, and c must be an android.util.Pair
                // whose first element is a WidgetData.
                WidgetData data = (WidgetData) ((Pair<?, ?>) c).first;
                // The dialog may be null or already closed, so it is dismissed only when it is
                // actually showing.
                if (adapter.importDialog != null && adapter.importDialog.isShowing()) {
                    adapter.importDialog.dismiss();
                }
                // No third argument is passed, so the editor opens with just the preset's data.
                WidgetEditActivity.startEditor(context, data, null);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
