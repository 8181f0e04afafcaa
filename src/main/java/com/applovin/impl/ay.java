package com.applovin.impl;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;

import app.model.WidgetData;
import app.model2.BaseWidget;
import app.model2.TemplateRegistry;
import app.model2.WidgetRenderer;
import app.model2.WidgetType;
import app.preset.PresetsViewModel;

/**
 * One of the app's small runnables, chosen by kind, on the captured values.
 */
public final class ay implements Runnable {

    public final int kind;
    public final Object a;
    public final boolean flag;

    public ay(int kind, Object a, boolean flag) {
        this.kind = kind;
        this.a = a;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                // Loads the saved widgets of the presets page (the suits have their own page; flag
                // leaves them out) with a renderer each; rows no renderer can show are skipped.
                PresetsViewModel viewModel = (PresetsViewModel) a;
                ArrayList<WidgetData> rows = flag
                        ? viewModel.dbManager.getScheduleDao().findExcludingTypes(Arrays.asList(WidgetType.Suit_IOS, WidgetType.Suit_FIXED))
                        : viewModel.dbManager.getScheduleDao().getAll();
                ArrayList<Pair<WidgetData, BaseWidget>> presets = new ArrayList<>();
                for (WidgetData data : rows) {
                    WidgetRenderer renderer = data == null ? null : TemplateRegistry.getInstance().findRenderer(data.contentType);
                    BaseWidget widget = renderer == null ? null : renderer.buildRenderer(data);
                    if (widget != null) {
                        presets.add(new Pair<>(data, widget));
                    }
                }
                viewModel.presetsLiveData.postValue(presets);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
