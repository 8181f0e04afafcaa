/*
 * A click reads the palette index from the swatch's tag and marks the swatch selected. When the
 * widget has an editor callback, it also marks the editor modified and has the renderer store the
 * index and colour, repaint its background view and re-tint the pattern.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.view.View;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import app.jigsaw.LazyFactory;
import collage2.CollageRenderer;

/**
 * A colour swatch of the background editor (its tag is the palette index): the swatch is
 * selected, and the collage's background takes that colour (what the save paints under the
 * pieces), tinting a picked background pattern.
 */
public final class SwatchClickListener implements View.OnClickListener {
    public final BackgroundEditorWidget widget;

    public SwatchClickListener(BackgroundEditorWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        // Each swatch's tag must hold its Integer index into LazyFactory.backgroundColors.
        int index = (Integer) v.getTag();
        widget.setColorSelect(index);
        if (widget.bgEditorCallback != null) {
            CollageEditorActivity activity = (CollageEditorActivity) widget.bgEditorCallback;
            // The editor counts as modified even when no renderer is attached yet.
            activity.modified = true;
            CollageRenderer renderer = activity.jigsawEditor;
            if (renderer != null) {
                renderer.colorIndex = index;
                renderer.backgroundColor = LazyFactory.backgroundColors[index];
                renderer.backgroundView.setBackgroundColor(renderer.backgroundColor);
                renderer.setBackgroundColorFilter(index);
            }
        }
    }
}
