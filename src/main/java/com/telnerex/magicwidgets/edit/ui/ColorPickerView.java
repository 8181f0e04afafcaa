/*
 * A color picker panel with a title, an apply-to-all checkbox and a horizontal list of gradient
 * swatches, where a null entry stands for "none". ColorAdapter owns the list and the selected
 * color. Selecting a position refreshes the old and new rows and calls back with whether a user
 * tap caused it. The view's callback passes that on to OnSelectedColorListener with the checkbox
 * state, and for taps calls onColorConfirmed first. Methods that load or select colors uncheck the
 * checkbox, and a color not in the list falls back to the first entry.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnerex.magicwidgets.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import gradient.GradientSpec;
import gradient.PaletteRegistry;
import app.widget.picker.EditorPickerView;

public class ColorPickerView extends ConstraintLayout implements EditorPickerView {

    public final TextView titleView;

    public final CheckBox applyToAllCheckBox;

    public final RecyclerView recyclerView;

    public final ColorAdapter adapter;

    public OnSelectedColorListener selectedColorListener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.mw_layout_color_picker, this);
        titleView = findViewById(R.id.title_tv);
        applyToAllCheckBox = findViewById(R.id.apply_to_all_cb);
        // Toggling the box re-sends the current selection with the new box state, flagged as
        // coming from the user.
        applyToAllCheckBox.setOnClickListener(view -> {
            if (selectedColorListener != null) {
                selectedColorListener.onColorSelected(getSelectedColor(), applyToAllCheckBox.isChecked(), true);
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The registry palettes are copied into the adapter's own list, so later edits here leave
        // the registry list untouched.
        adapter = new ColorAdapter(PaletteRegistry.getInstance().palettes, (color, fromUser) -> {
            OnSelectedColorListener listener = selectedColorListener;
            if (listener != null) {
                // A user tap confirms the color before the selection is reported.
                if (fromUser) {
                    listener.onColorConfirmed(color);
                }
                selectedColorListener.onColorSelected(color,
                        applyToAllCheckBox != null && applyToAllCheckBox.isChecked(), fromUser);
            }
        });
        recyclerView.setAdapter(adapter);
        // null is not in the list unless the registry holds one, so this falls back to the first
        // entry; no listener is set yet, so nobody is told.
        selectColor(null);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final void destroy() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        selectedColorListener = null;
        // Removes the inflated children; the final view fields still point at them afterwards.
        removeAllViews();
    }

    public interface OnSelectedColorListener {

        /**
         * applyAllCharts carries the checkbox state; flag is true for a user tap or a checkbox
         * click and false for selections made in code.
         */
        void onColorSelected(GradientSpec color, boolean applyAllCharts, boolean flag);

        void onColorConfirmed(GradientSpec palette);

    }

    /**
     * Null before an adapter exists, when the none entry is selected, or when nothing was ever
     * selected.
     */
    public GradientSpec getSelectedColor() {
        if (adapter != null) {
            return adapter.selectedColor;
        }
        return null;
    }

    public void setOnSelectedColorListener(OnSelectedColorListener l) {
        selectedColorListener = l;
    }

    /**
     * gray is passed as withNone, so true puts a none entry first; indicator picks the selection,
     * falling back to the first entry.
     */
    public final void updateColors(ArrayList colors, boolean gray, GradientSpec indicator) {
        if (applyToAllCheckBox != null) {
            applyToAllCheckBox.setChecked(false);
        }
        if (adapter != null) {
            adapter.setColors(colors, gray, indicator);
        }
    }

    public final void selectColor(GradientSpec color) {
        if (applyToAllCheckBox != null) {
            applyToAllCheckBox.setChecked(false);
        }
        if (adapter != null) {
            ArrayList colors = adapter.colors;
            if (colors != null) {
                // The lookup uses equals. An unknown color, or null while the none entry is
                // absent, gives -1 and selects position 0, reported as not from the user.
                int index = colors.indexOf(color);
                adapter.selectPosition(index < 0 || index >= colors.size() ? 0 : index, false);
            }
        }
    }

    public final void setShowNone(boolean none) {
        if (adapter != null) {
            adapter.showNone = none;
            ArrayList colors = adapter.colors;
            // The none entry is only ever inserted at index 0, which lets the removal below drop
            // index 0 directly. The selection is not changed.
            if (none && !colors.contains(null)) {
                colors.add(0, null);
                adapter.notifyDataSetChanged();
            } else if (!adapter.showNone && colors.contains(null)) {
                colors.remove(0);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setColorItemRes(int layoutId) {
        if (adapter != null) {
            // Only view holders created after this use the new layout, which needs a
            // color_preview_view; no rebind is triggered.
            adapter.itemLayoutRes = layoutId;
        }
    }

    public void setColorList(List<GradientSpec> colors) {
        if (adapter != null) {
            // Replaces the list without a none entry and selects the first color, if there is one.
            adapter.setColors(colors, false, null);
        }
    }

    public void setTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public interface ColorSelectionCallback {
        void onColorSelected(GradientSpec color, boolean fromUser);
    }

    public static final class ColorAdapter extends RecyclerView.Adapter {

        public final ArrayList colors;

        public final ColorSelectionCallback selectionCallback;

        public int itemLayoutRes;

        public GradientSpec selectedColor;

        public boolean showNone;

        public ColorAdapter(ArrayList colors, ColorSelectionCallback callback) {
            this.colors = new ArrayList();
            itemLayoutRes = R.layout.mw_layout_color_picker_item;
            showNone = false;
            // selectionCallback is still null here, so the initial selection notifies nobody.
            setColors(colors, false, null);
            selectionCallback = callback;
        }

        public final void setColors(List<GradientSpec> colors, boolean withNone, GradientSpec indicator) {
            this.colors.clear();
            showNone = withNone;
            if (withNone) {
                this.colors.add(null);
            }
            if (colors != null) {
                this.colors.addAll(colors);
            }
            notifyDataSetChanged();
            if (indicator != null) {
                if (this.colors != null) {
                    int index = this.colors.indexOf(indicator);
                    // Example: colors [A, B] with withNone true give [null, A, B]; indicator B
                    // selects index 2, and an unknown indicator selects the none entry at 0.
                    selectPosition(index < 0 || index >= this.colors.size() ? 0 : index, false);
                }
            } else if (this.colors.size() > 0) {
                selectPosition(0, false);
            }
        }

        public final void selectPosition(int position, boolean selected) {
            // Out-of-range positions, such as -1 from a tap on a row whose position is pending,
            // are ignored without a callback.
            if (colors != null && position >= 0 && position < colors.size()) {
                int previousIndex = colors.indexOf(selectedColor);
                selectedColor = (GradientSpec) colors.get(position);
                if (previousIndex >= 0) {
                    notifyItemChanged(previousIndex);
                }
                if (position >= 0) {
                    notifyItemChanged(position);
                }
                // The callback fires even when the same position is selected again.
                if (selectionCallback != null) {
                    selectionCallback.onColorSelected(selectedColor, selected);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            ColorViewHolder itemHolder;
            if (viewType == 0) {
                // Inflating without a parent drops the root's layout_ attributes; RecyclerView
                // then gives the row default params.
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_layout_color_picker_none, null);
                itemHolder = new NoneViewHolder(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, null);
                itemHolder = new ColorViewHolder(itemView);
            }
            // The position is read at click time, so the listener stays correct after rows move.
            itemView.setOnClickListener(view -> selectPosition(itemHolder.getAdapterPosition(), true));
            return itemHolder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GradientSpec color = (GradientSpec) colors.get(position);
            ((ColorViewHolder) holder).bind(color, selectedColor);
        }

        @Override
        public final int getItemCount() {
            return colors == null ? 0 : colors.size();
        }

        @Override
        public final int getItemViewType(int position) {
            // Type 0 is the none entry; type 1 is a color swatch.
            return colors.get(position) == null ? 0 : 1;
        }

        public static class ColorViewHolder extends RecyclerView.ViewHolder {

            public final ColorPreviewView previewView;

            public ColorViewHolder(View itemView) {
                super(itemView);
                previewView = itemView.findViewById(R.id.color_preview_view);
            }

            public void bind(GradientSpec color, GradientSpec selected) {
                previewView.setColor(color);
                // Checked by equals, so an equal but distinct GradientSpec still shows as
                // selected.
                previewView.setChecked(Objects.equals(color, selected));
            }

        }

        public final class NoneViewHolder extends ColorViewHolder {

            public final ImageView noneView;

            public NoneViewHolder(View itemView) {
                super(itemView);
                noneView = itemView.findViewById(R.id.view_none);
            }

            @Override
            public final void bind(GradientSpec color, GradientSpec selected) {
                // This holder only binds the null entry, so the reference check is true only when
                // selectedColor is null.
                if (color == selected) {
                    noneView.setBackgroundResource(R.drawable.mw_gray_stroke_transparent_bg);
                } else {
                    noneView.setBackground(null);
                }
            }
        }

    }

}
