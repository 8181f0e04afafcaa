/*
 * A runnable with two unrelated kinds that share one object slot, a, and one boolean, flag, whose
 * meaning depends on kind. Kind 2 reads the database and publishes with postValue, so it can run
 * on a background thread. Kind 1 inflates and shows a dialog, so it needs the main thread. Any
 * other kind throws.
 */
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
                // Both dao calls return an ArrayList of rows; flag only chooses which query runs.
                ArrayList<WidgetData> rows = flag
                        ? viewModel.dbManager.getWidgetPresetDao().findExcludingTypes(Arrays.asList(WidgetType.Suit_IOS, WidgetType.Suit_FIXED))
                        : viewModel.dbManager.getWidgetPresetDao().getAll();
                ArrayList<Pair<WidgetData, BaseWidget>> presets = new ArrayList<>();
                for (WidgetData data : rows) {
                    // A null row, a content type with no renderer, or a renderer that builds
                    // nothing each drop that row silently, so the posted list can be shorter than
                    // rows. Example: three rows, one of them with an unknown type, post two pairs.
                    WidgetRenderer renderer = data == null ? null : TemplateRegistry.getInstance().findRenderer(data.contentType);
                    BaseWidget widget = renderer == null ? null : renderer.buildRenderer(data);
                    if (widget != null) {
                        presets.add(new Pair<>(data, widget));
                    }
                }
                // postValue hands the value to the main thread, which is why this branch can run
                // off it; an empty list is still posted.
                viewModel.presetsLiveData.postValue(presets);
                break;
            }
            case 1: {
                // The widget editor's save when pinning is possible (saveWithRewardCheck, flag =
                // saved after an ad): the add dialog offers the three home-screen sizes, or saving
                // to my widgets only, under a preview of the widget.
                com.telnerex.magicwidgets.edit.WidgetEditActivity activity = (com.telnerex.magicwidgets.edit.WidgetEditActivity) a;
                // A closing or destroyed activity gets no dialog, since showing one over a
                // finished activity can fail with a window error.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    break;
                }
                app.ui.click.BaseDialog dialog = new app.ui.click.BaseDialog(activity);
                android.view.View view = android.view.LayoutInflater.from(activity).inflate(com.telnerex.magicwidgets.R.layout.mw_add_widget_dialog, null);
                // Every size button and the save button get the same activity and flag, so the
                // after-ad state reaches whichever choice the user makes.
                view.findViewById(com.telnerex.magicwidgets.R.id.mw_add_to_desk_2x2).setOnClickListener(new app.widget.edit.Size2x2ClickListener(activity, flag));
                view.findViewById(com.telnerex.magicwidgets.R.id.mw_add_to_desk_4x2).setOnClickListener(new app.widget.edit.Size4x2ClickListener(activity, flag));
                view.findViewById(com.telnerex.magicwidgets.R.id.mw_add_to_desk_4x4).setOnClickListener(new app.widget.edit.SizeButtonListener(activity, flag));
                android.widget.TextView save = view.findViewById(com.telnerex.magicwidgets.R.id.mw_save_or_edit);
                save.setText(com.telnerex.magicwidgets.R.string.mw_save_to_my_widgets);
                save.setOnClickListener(new app.widget.edit.ToggleClickListener(activity, flag));
                // The close button only dismisses the dialog; nothing is saved.
                view.findViewById(com.telnerex.magicwidgets.R.id.mw_close).setOnClickListener(v -> dialog.dismiss());
                android.view.ViewGroup preview = view.findViewById(com.telnerex.magicwidgets.R.id.mw_widget_preview_container);
                BaseWidget widget = activity.widgetRenderer;
                // The preview uses the 2x2 view with a null parent. With no renderer on the
                // activity or no preview container, the dialog shows without a preview.
                android.view.View widgetView = widget == null ? null : widget.createView2x2(activity, null);
                if (preview != null && widgetView != null) {
                    preview.addView(widgetView);
                }
                dialog.setDialogView(view);
                // The activity keeps the dialog in currentDialog, replacing any reference it held
                // before.
                activity.currentDialog = dialog;
                dialog.show();
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
