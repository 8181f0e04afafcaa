/*
 * Keeps only a reference to its widget and overrides nothing, so it adds no behaviour beyond what
 * PatternClickListener itself provides.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

/**
 * The background editor's pattern picks: BackgroundImageClickListener reads the widget (its
 * patterns and its editor callback) through it.
 */
public final class PatternSelectListener implements BackgroundEditorWidget.PatternClickListener {
    public final BackgroundEditorWidget widget;

    public PatternSelectListener(BackgroundEditorWidget widget) {
        this.widget = widget;
    }
}
