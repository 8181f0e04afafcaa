/*
 * Passes selection events from a preset list on to the owning PresetSuitFragment's presetSource,
 * which may be null. It also logs an event each time selection mode is entered.
 */
package app.preset;

import android.os.Bundle;

import analytics.SerialHelper;
import app.bundle.Strings;

public final class PresetSelectionForwarder implements PresetModeListener {
    public final PresetSuitFragment owner;

    public PresetSelectionForwarder(PresetSuitFragment presetSuitFragment) {
        this.owner = presetSuitFragment;
    }

    @Override
    public void onItemChanged(int selectedCount, int totalCount, boolean selected) {
        // Nothing is forwarded while presetSource is unset.
        if (this.owner.presetSource != null) {
            this.owner.presetSource.onItemChanged(selectedCount, totalCount, selected);
        }
    }

    @Override
    public void onModeChanged(boolean inSelection) {
        if (this.owner.presetSource != null) {
            this.owner.presetSource.onModeChanged(inSelection);
        }
        // Leaving selection mode is forwarded but not logged.
        if (inSelection) {
            Bundle bundle = Strings.toBundle("preset_page", "suit_widget_preset_delete_btn");
            SerialHelper.logEvent(bundle);
        }
    }
}
