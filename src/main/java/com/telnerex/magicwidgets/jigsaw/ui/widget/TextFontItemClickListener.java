/*
 * Reacts to a tap in the font list. A ready item becomes the adapter's selection and is applied to
 * the collage's current text through the editor activity. Any other item is routed to the
 * MaterialFontWidget stored on the tapped row, with the widget's fontItemListener attached.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import app.calnemex.CalneMexText;
import app.jigsaw.ProductInfo;

import collage2.StickerTextView;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

public final class TextFontItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    public final TextEditorWidget widget;

    public final TextEditorWidget.FontAdapter adapter;

    public TextFontItemClickListener(TextEditorWidget widget, TextEditorWidget.FontAdapter adapter) {
        this.widget = widget;
        this.adapter = adapter;
    }

    /**
     * Font products and items with downloadState 2 are applied at once. Any other item is handed to
     * its material widget, which handles the click and the download.
     */
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ProductInfo tag = adapter.getItem(i);

        if (tag.isFontProduct || tag.downloadState == 2) {

            // The selection is taken from getItemId rather than from the position, so the
            // adapter's ids must be the same indexes it uses to highlight rows.
            adapter.selectedIndex = (int)adapter.getItemId(i);
            adapter.notifyDataSetChanged();

            TextEditorWidget.EditorCallback callback = widget.callback;
            if (callback != null) {
                ProductInfo productInfo = adapter.getItem(i);
                CollageEditorActivity collageEditorActivity = (CollageEditorActivity) callback;
                // The activity is flagged as modified even when there is no current text view to
                // change.
                collageEditorActivity.modified = true;

                CalneMexText calneMexText = collageEditorActivity.jigsawEditor.currentView;
                // The current view is cast to StickerTextView with no type check, so it must be
                // one whenever it is non-null.
                if (calneMexText != null) {
                    ((StickerTextView)calneMexText).setCurrentFont(productInfo);
                }

            }

        }  else {
            // The row view must carry its MaterialFontWidget under R.id.material_item_widget; if
            // it is missing or of another type, the tap does nothing.
            View view1 = (View)view.getTag(R.id.material_item_widget);
            if(view1 instanceof MaterialFontWidget) {
                MaterialFontWidget materialFontWidget = (MaterialFontWidget)view1;
                // The finish listener is attached before handleClick(false), so it is in place if
                // that call starts a download.
                materialFontWidget.setDownloadFinishListener(widget.fontItemListener);
                materialFontWidget.handleClick(false);
            }

        }
    }
}
