/*
 * A subclass that only adds names. ShadowListener renames the picker's callback, and handleClick
 * forwards a click to onShadowOptionClick. All state and drawing stay in TextShadowPickerView.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.view.View;

import com.telnerex.magicwidgets.edit.shadow.ShadowLayer;

/**
 * The editor's text shadow tool (ViewType.VIEW_TYPE_TEXT_SHADOW): the none / shadow choice of
 * TextShadowPickerView, under the name the editors use.
 */
public class PanelControl extends TextShadowPickerView {

    /**
     * Told the choice: false with ShadowLayer.NONE, true with ShadowLayer.DEFAULT.
     */
    public interface ShadowListener extends OnTextShadowChangeListener {
        void onHasShadowChanged(boolean hasShadow, ShadowLayer shadowLayer);

        /**
         * The default method routes the base interface's callback to onHasShadowChanged, so an
         * implementer writes only that one method.
         */
        @Override
        default void onShadowChanged(boolean hasShadow, ShadowLayer shadowLayer) {
            onHasShadowChanged(hasShadow, shadowLayer);
        }
    }

    public PanelControl(Context context) {
        super(context);
    }

    /**
     * A click on one of the two options (ClickDispatcher's route to this tool).
     */
    public static void handleClick(PanelControl panel, View view) {
        // Static, so a dispatcher that holds only the panel and the clicked view can call it.
        panel.onShadowOptionClick(view);
    }
}
