/*
 * Handles a tap on one background-pattern cell. When the owning widget has patterns enabled and
 * the holder's position is inside the adapter's asset list, it marks that pattern as selected. If
 * a listener is set, it loads the bitmap for that position and installs it as the collage
 * renderer's background, reaching the renderer through the editor activity. The renderer's old
 * background bitmap is released first. A loaded bitmap is tiled to the collage size and tinted
 * with the renderer's color index, or with the nearest of 17 preset colors when that index is out
 * of range.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import analytics.SerialHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import app.collage2.AssetBitmapLoader;
import app.collage2.CollageType;
import app.imaging.BitmapUtils;
import app.jigsaw.LazyFactory;

import collage2.CollageLayout;
import collage2.CollageRenderer;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import java.util.ArrayList;

public final class BackgroundImageClickListener implements View.OnClickListener {
    public final BackgroundEditorWidget.PatternAdapter adapter;

    public final BackgroundEditorWidget.PatternViewHolder viewHolder;

    public final View itemView;

    public BackgroundImageClickListener(BackgroundEditorWidget.PatternAdapter adapter, BackgroundEditorWidget.PatternViewHolder viewHolder, View view2) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.itemView = view2;
    }

    public final void onClick(View view) {
        // Clicks that arrive while patternEnabled is false are dropped before any selection or
        // renderer state changes.
        if (!this.adapter.widget.patternEnabled) {
            return;
        }

        // getAdapterPosition returns -1 when the holder is not bound to a row, so the range check
        // below ignores such clicks.
        int i = this.viewHolder.getAdapterPosition();
        if (i >= 0 && i < this.adapter.assetPaths.size()) {
            if (i >= 0 && i < this.adapter.assetPaths.size()) {
                // notifyDataSetChanged rebinds every cell, so the previously selected cell loses
                // its mark as the new one gains it.
                this.adapter.selectedPattern = i;
                this.adapter.notifyDataSetChanged();
            }

            BackgroundEditorWidget.PatternAdapter patternAdapter1 = this.adapter;
            BackgroundEditorWidget.PatternClickListener listener = patternAdapter1.listener;
            if (listener != null) {
                // The listener must be a PatternSelectListener; any other implementation makes
                // this cast throw ClassCastException.
                PatternSelectListener patternSelectListener = (PatternSelectListener) listener;
                BackgroundEditorWidget patternSelectListenerWidget = patternSelectListener.widget;
                BackgroundEditorWidget.PatternAdapter backgroundEditorWidgetAdapter = patternSelectListenerWidget.patternAdapter;
                Context backgroundEditorWidgetAdapterContext = backgroundEditorWidgetAdapter.widget.context;
                ArrayList patternLales =  backgroundEditorWidgetAdapter.patternLabels;
                // The label list is indexed with the position that was checked against assetPaths,
                // so the two lists must stay the same length and order.
                String s = (String) patternLales.get(i);
                Bitmap bitmap = AssetBitmapLoader.loadAssetBitmap(backgroundEditorWidgetAdapterContext, s);

                CollageEditorActivity collageEditorActivity = (CollageEditorActivity) patternSelectListenerWidget.bgEditorCallback;
                collageEditorActivity.selectedBackground = i;
                CollageRenderer renderer = collageEditorActivity.jigsawEditor;
                renderer.activity.modified = true;
                // The ImageView is cleared before recycle() so it never draws a recycled bitmap;
                // the field is then nulled so the bitmap is not released twice.
                if (renderer.backgroundBitmap != null) {
                    renderer.backgroundView.setImageBitmap(null);
                    renderer.backgroundBitmap.recycle();
                    renderer.backgroundBitmap = null;
                }
                // When the asset fails to load, the view stays empty and only a valid color filter
                // is reapplied.
                if (bitmap == null) {
                    int colorIndex = renderer.colorIndex;
                    if (colorIndex >= 0 && colorIndex < 17) {
                        renderer.setBackgroundColorFilter(colorIndex);
                    }
                } else {
                    // JIGSAW_CLASSIC collages cap the tiled image at 1020 and every other type
                    // caps it at 1080; the cap goes to createTiledBitmap as maxSize.
                    int maxSize = renderer.template.productType == CollageType.JIGSAW_CLASSIC ? 1020 : 1080;
                    CollageLayout layout = renderer.layoutModel;
                    Bitmap scaledBitmap = BitmapUtils.createTiledBitmap(layout.collageWidth, layout.collageHeight, bitmap, maxSize);
                    renderer.backgroundBitmap = scaledBitmap;
                    // If tiling returns null, backgroundBitmap stays null and the view stays
                    // cleared.
                    if (scaledBitmap != null) {
                        renderer.backgroundView.setImageBitmap(scaledBitmap);
                        int colorIndex = renderer.colorIndex;
                        if (colorIndex >= 0 && colorIndex < 17) {
                            renderer.setBackgroundColorFilter(colorIndex);
                        } else {
                            // pick the preset color closest to the current background color
                            int color = renderer.backgroundColor;
                            // Nearest preset by squared RGB distance: index 0 always seeds
                            // minDistance, and later presets replace it only when strictly closer,
                            // so ties keep the lower index. For example, a background of (255,0,0)
                            // is 65025 away from a black preset but only 25 away from (250,0,0),
                            // so the second one wins.
                            double minDistance = 0.0;
                            int nearestIndex = 0;
                            for (int index = 0; index < 17; index++) {
                                int preset = LazyFactory.backgroundColors[index];
                                double pow = Math.pow(Color.red(color) - Color.red(preset), 2.0);
                                double redGreen = Math.pow(Color.green(color) - Color.green(preset), 2.0) + pow;
                                double distance = Math.pow(Color.blue(color) - Color.blue(preset), 2.0) + redGreen;
                                if (index != 0) {
                                    if (!(minDistance > distance)) {
                                        continue;
                                    }
                                    nearestIndex = index;
                                }
                                minDistance = distance;
                            }
                            // Storing the index means the next pattern pick uses the stored color
                            // directly and skips this search.
                            renderer.colorIndex = nearestIndex; renderer.setBackgroundColorFilter(nearestIndex);
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("change_jigsaw_background", "bg_image");
                SerialHelper.dumpBundle(bundle);
            }

        }
    }
}
