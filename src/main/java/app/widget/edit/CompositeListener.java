package app.widget.edit;

import com.telnerex.magicwidgets.edit.ui.StylePickerView;

import app.widget.picker.DisplaySetView;

/**
 * Holds the PresetEditor and declares no methods, so it compiles only while neither interface has
 * an abstract method.
 */
public final class CompositeListener implements StylePickerView.OnStyleSelectListener, DisplaySetView.DisplaySettingsListener {
    public final PresetEditor host;

    public CompositeListener(PresetEditor presetEditor) {
        this.host = presetEditor;
    }
}
