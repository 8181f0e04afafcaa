/*
 * Turns a long press on a preset row into selection mode, with the pressed preset as the only
 * selected item.
 */
package app.preset;

import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.WidgetData;
import app.model2.BaseWidget;

public final class PresetLongClickListener implements View.OnLongClickListener {
    public final PresetsFragment.PresetAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public PresetLongClickListener(PresetsFragment.PresetAdapter presetAdapter, PresetsFragment.PresetAdapter.BasePresetViewHolder basePresetViewHolder) {
        this.adapter = presetAdapter;
        this.holder = basePresetViewHolder;
    }

    @Override
    public boolean onLongClick(View view) {
        // This listener is attached only to preset rows, which sit at adapter position 1 or later,
        // so position - 1 indexes presets; -1 (NO_POSITION) is skipped.
        int adapterPosition = this.holder.getAdapterPosition();
        if (adapterPosition >= 0) {
            Pair<WidgetData, BaseWidget> presetPair = this.adapter.presets.get(adapterPosition - 1);
            if (presetPair != null && presetPair.first != null && !this.adapter.selectionMode) {
                this.adapter.selectedPresets.clear();
                this.adapter.selectedPresets.add(presetPair);
                this.adapter.setSelectionMode(true);
            }
        }
        // The press is not reported as consumed.
        return false;
    }
}
