/*
 * Template action listener that relays each of the four actions, with unchanged arguments, to the
 * adapter's itemClickListener.
 */
package com.telnerex.magicwidgets.main.home.ui;

import app.model.WidgetState;
import app.model2.WidgetStyle;

/**
 * Forwards template actions to the adapter's current item click listener, if one is set.
 */
public final class TemplateSelectionForwarder implements TemplateActionHelper.TemplateActionListener {

    /**
     * Only this adapter's itemClickListener field is read here.
     */
    public final HomeTemplatesListView.TemplatesAdapter templatesView;

    public TemplateSelectionForwarder(HomeTemplatesListView.TemplatesAdapter templatesView) {
        this.templatesView = templatesView;
    }

    @Override
    public void onItemSelected(int category, WidgetState source, WidgetStyle style) {
        // The field is read on every call rather than cached, so a listener set, swapped or
        // cleared on the adapter after this forwarder was built takes effect at once. When it is
        // null, the action is silently dropped.
        TemplateActionHelper.TemplateActionListener cb = templatesView.itemClickListener;
        if (cb != null) {
            cb.onItemSelected(category, source, style);
        }
    }

    @Override
    public void onItemEdited(int category, WidgetState source, WidgetStyle style) {
        // Copying the field to a local before the null check means the call goes to the same
        // listener that was checked, as in the other three methods.
        TemplateActionHelper.TemplateActionListener cb = templatesView.itemClickListener;
        if (cb != null) {
            cb.onItemEdited(category, source, style);
        }
    }

    @Override
    public void onItemUsed(int category, WidgetState source, WidgetStyle style) {
        TemplateActionHelper.TemplateActionListener cb = templatesView.itemClickListener;
        if (cb != null) {
            cb.onItemUsed(category, source, style);
        }
    }

    @Override
    public void onItemPreviewed(int category, WidgetState source, WidgetStyle style) {
        TemplateActionHelper.TemplateActionListener cb = templatesView.itemClickListener;
        if (cb != null) {
            cb.onItemPreviewed(category, source, style);
        }
    }
}
