package app.widget.edit;

import com.telnerex.magicwidgets.edit.ui.StylePickerView;

import app.widget.picker.DisplaySetView;

/**
 * Holds the PresetEditor and passes a picked style and changed display flags on to it.
 */
public final class CompositeListener implements StylePickerView.OnStyleSelectListener, DisplaySetView.DisplaySettingsListener {
    public final PresetEditor host;

    public CompositeListener(PresetEditor presetEditor) {
        this.host = presetEditor;
    }

    /**
     * A picked leaf item switches the preset to its type and style; a category (no style) does
     * nothing.
     */
    @Override
    public void onSelect(StylePickerView.StyleItem item) {
        if (item == null || item.style == null) {
            return;
        }
        host.onTypeChanged(item.widgetType, item.style, host.getPreset().widgetType, true);
    }

    /**
     * Display flags are bits: 1 date, 2 week, 4 time, 8 power, the same bits restoreToolState reads
     * back through hasFlag.
     */
    @Override
    public void onDisplaySettingsChanged(boolean dateChecked, boolean weekChecked, boolean timeChecked, boolean powerChecked) {
        int mask = (dateChecked ? 1 : 0) | (weekChecked ? 2 : 0) | (timeChecked ? 4 : 0) | (powerChecked ? 8 : 0);
        host.getPreset().flagMask = mask;
        host.widget.setFlags(dateChecked, weekChecked, timeChecked, powerChecked);
        host.widget.applyVisibilitiesToViews(host.getView2x2(), host.getView4x2());
        if (host.getListener() != null) {
            host.getListener().onWidgetDataChanged();
        }
    }
}
