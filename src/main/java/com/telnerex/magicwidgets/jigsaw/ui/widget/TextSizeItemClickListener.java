/*
 * Applies a tapped text-size entry. The position becomes the adapter's selection. When an editor
 * callback exists, the activity is marked modified and the current view, if it is a
 * StickerTextView, gets the matching scale from LazyFactory.textSizeScales.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import app.calnemex.CalneMexText;
import app.jigsaw.LazyFactory;

import collage2.StickerTextView;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

public final class TextSizeItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    public final TextEditorWidget widget;

    public final TextEditorWidget.SizeAdapter adapter;

    public TextSizeItemClickListener(TextEditorWidget widget, TextEditorWidget.SizeAdapter adapter) {
        this.widget = widget;
        this.adapter = adapter;
    }


    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The highlight moves even with no callback, in which case nothing is applied to the
        // collage.
        adapter.selectedIndex = i;
        adapter.notifyDataSetChanged();

        TextEditorWidget.EditorCallback callback = widget.callback;
        if (callback != null) {
            CollageEditorActivity collageEditorActivity = (CollageEditorActivity) callback;
            collageEditorActivity.modified = true;

            CalneMexText calneMexText = collageEditorActivity.jigsawEditor.currentView;
            if (calneMexText != null && calneMexText instanceof StickerTextView) {
                StickerTextView currentTextView = (StickerTextView) calneMexText;
                // The position indexes textSizeScales directly, so the list must not have more
                // rows than the array has entries.
                currentTextView.setTextSizeScale(LazyFactory.textSizeScales[i]);
            }

        }

    }
}
