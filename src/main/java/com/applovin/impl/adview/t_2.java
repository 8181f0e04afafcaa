/*
 * One class implements many unrelated callback interfaces. Each method switches on kind, and only
 * the kinds listed under it are valid. An instance built with a kind therefore answers only the
 * interface that kind belongs to, and it throws IllegalArgumentException from every other method.
 * target is cast per kind, so a mismatched type fails with a ClassCastException only when the
 * callback fires. Nothing here holds state; every effect goes through the target.
 */
package com.applovin.impl.adview;

import app.icons.IconThemeFragment;
import app.media.MediaItem;
import app.mediapicker.FilterCallback;
import app.quabeno.OnlinePickerFragment;
import app.task.ui.ReminderToggleListener;
import app.ui.click.ConfirmDialog;
import app.util3.PermissionRequester;

import com.telnerex.magicwidgets.base.andpermission.util.ScheduleExactTimePermission;
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * One of the app's small callbacks, chosen by kind; target must be the type that kind casts it to.
 */
public final class t_2 implements ConfirmDialog.ConfirmCallback, PermissionRequester.ResultCallback, FilterCallback,
        com.telnerex.magicwidgets.jigsaw.CollageTemplateSelectActivity.TemplateFilter,
        com.telnerex.magicwidgets.edit.ui.FontPickView.FontPickListener, app.widget.picker.CountTimePicker.TimeUnitListener,
        app.panel.EmojiInputDialog.InputListener, app.media.MediaLoaders.MergeListener,
        com.telnerex.magicwidgets.base.ui.MwSwitchButton.OnCheckedChangeListener {

    /**
     * target is untyped and stored as given; kind both picks the branch and decides which
     * interface method is expected to fire.
     */
    public final Object target;
    public final int kind;

    public t_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onConfirm(ConfirmDialog confirmDialog) {
        switch (kind) {
            case 22:
                // The icon page's download dialog: downloads the MyIcon app, which the page
                // installs once the download is done.
                ((IconThemeFragment) target).startDownload();
                confirmDialog.dismiss();
                return true;
            case 16: {
                // The task editor's exact-alarm hint: confirming goes to the permission screen, and
                // the answer opens the reminder picker (ReminderToggleListener).
                TaskConfigDialog dialog = (TaskConfigDialog) target;
                // The ReminderToggleListener is given the dialog, so the permission result can
                // reach it.
                new ScheduleExactTimePermission(dialog.requireActivity())
                        .requestExactAlarmPermission(new ReminderToggleListener(dialog));
                return false;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    @Override
    public final void onResult(boolean result) {
        switch (kind) {
            case 20: {
                // The collage picker's image permission: once allowed its images load; refused, the
                // picker has nothing to show and closes.
                com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity activity =
                        (com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity) target;
                if (result) {
                    // The loader reports back to a callback.ActionCallback of kind 15, which
                    // groups the list on a background task.
                    app.media.MediaLoaders.load(activity, new callback.ActionCallback(activity, 15));
                } else {
                    activity.finish();
                }
                break;
            }
            case 23:
                // The wallpaper screen's SET_WALLPAPER request: the wallpaper is set once allowed.
                if (result) {
                    ((Function0<?>) target).invoke();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    @Override
    public final boolean accept(List<MediaItem> selected, MediaItem item, boolean function, boolean dataType, String realInvoke) {
        switch (kind) {
            case 5: {
                // The online picker's pages ask the picker's own selection handler; without one
                // every image may be picked.
                FilterCallback handler = ((OnlinePickerFragment) target).selectionHandler;
                // The null check short-circuits, so without a handler accept returns true for
                // every item. Otherwise all five arguments pass through unchanged, and the
                // handler's answer is returned.
                return handler == null || handler.accept(selected, item, function, dataType, realInvoke);
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    @Override
    public final void onFontPicked(String fontId, String fontName, boolean fromUser, boolean finishIncentiveVideo) {
        switch (kind) {
            case 9:
                // The font tool of a widget editor (PresetEditor): the picked font (its name and its
                // url or path) goes to the preset.
                ((app.widget.edit.PresetEditor) target).onFontSelected(fontId, fontName, fromUser, finishIncentiveVideo);
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    @Override
    public final void onTimeUnitSelected(java.util.concurrent.TimeUnit unit) {
        switch (kind) {
            case 13: {
                // The lovers' avatar editor's count tool: the unit goes to the preset and the
                // widget, and both previews show the count in it.
                app.lover.LoverWidgetEditor editor = (app.lover.LoverWidgetEditor) target;
                // The unit is set on both the preset and the widget before either preview is
                // redrawn, and texts are applied before text sizes.
                editor.getPreset().timeUnit = unit;
                ((app.widget.provider.CountTimeWidget) editor.widget).setCountTimeUnit(unit);
                editor.widget.applyTextsToViews(editor.getView2x2(), editor.getView4x2());
                editor.widget.applyTextSizesToViews(editor.getView2x2(), editor.getView4x2());
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    @Override
    public final void a(java.util.ArrayList list) {
        switch (kind) {
            case 4:
                // The local picker's images and videos (dataType 2), merged once both loaders are
                // done, or null without storage permission, go to its grid.
                ((app.quabeno.QuabeNoFragment) target).showItems(list);
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    @Override
    public final void onCheckedChanged(com.telnerex.magicwidgets.base.ui.MwSwitchButton switchButton, boolean checked) {
        switch (kind) {
            case 8:
                // The debug screen's "replace the real VIP state" switch (target: the DebugActivity):
                // kept under "k_d_i_r_v_e" in the debug preferences, the key the screen reads.
                app.debug.DebugPrefsStore.getInstance((android.content.Context) target).putBoolean("k_d_i_r_v_e", checked);
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
