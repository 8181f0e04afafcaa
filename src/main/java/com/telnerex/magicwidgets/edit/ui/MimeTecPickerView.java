/*
 * Shows one entry that, when tapped, starts MimeTecActivity through its launcher and then logs the
 * tap to Analytics. It carries no preset state, so bindPreset does nothing.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;
import com.telnerex.magicwidgets.edit.mimetec.MimeTecActivity;

import core.app.common.edit.Analytics;
import core.app.common.edit.panel.PresetBinder;

public final class MimeTecPickerView extends ConstraintLayout implements PresetBinder {

    public MimeTecPickerView(@NonNull Context context) {
        this(context, null, -1);
    }

    public MimeTecPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.mw_mimetec_picker_view, this);

        findViewById(R.id.mw_daily_word).setOnClickListener(v -> {
            handleClick(v);
        });
    }

    private void handleClick(View v) {
        // Opening comes before logging, so the tap is logged only after start() returns without
        // throwing.
        openMimeTec(v);
        Analytics.logMimeTecClicked();
    }

    public void openMimeTec(View v) {
        // Uses the view's own context to start the activity.
        MimeTecActivity.launcher.start(getContext());
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindPreset(@NonNull WidgetPreset savedPreset) {

    }
}
