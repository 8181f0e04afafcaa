/*
 * Dispatches a click to one of ten screen actions chosen by kind, with a single captured target
 * cast to the type that kind expects. Kind 22 sets the importer's static listener and opens the
 * import screen under IMPORT_REQUEST, and b_2 kind 23 passes the picked file back under the same
 * code, so the two must share it. Other branches open a dialog or an activity, or close one.
 * Unknown kinds throw on click.
 */
package com.applovin.impl.mediation.debugger.ui.testmode;

import android.content.Context;
import app.schedule.listeners.ScheduleCycleSelectListener;
import app.task.ui.ReminderToggleListener;
import app.ui.click.CycleSelectDialog;
import app.widget.picker.ScheduleItemView;
import com.telnerex.magicwidgets.base.andpermission.util.ScheduleExactTimePermission;
import com.telnerex.magicwidgets.edit.drink.DrinkActivity;
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog;
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog;
import android.content.Intent;
import android.view.View;

import app.preset.PresetsFragment;
import app.preset.PresetsPermissionCallback;
import analytics2.WidgetImporter;
import callback.FragmentCallback;

import com.telnerex.magicwidgets.main.presets.ImportWidgetActivity;

/**
 * One of the app's small click listeners, chosen by kind; target must be the type that kind casts
 * it to.
 */
public final class c_2 implements View.OnClickListener {

    /** The request code under which WidgetImporter takes the picked widget file. */
    public static final int IMPORT_REQUEST = 0x102;

    public final Object target;
    public final int kind;

    public c_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                // The local picker's "pick from the system" button (premium users): opens the
                // system document picker.
                ((app.quabeno.QuabeNoFragment) target).startSystemPicker();
                break;
            case 21: {
                // The OK button of the presets page's import result dialog.
                PresetsFragment fragment = (PresetsFragment) target;
                // The dialog may never have been created, so it is dismissed only when present.
                if (fragment.importDialog != null) {
                    fragment.importDialog.dismiss();
                }
                break;
            }
            case 22: {
                // The import tile of the presets list: picks a widget file on the import screen,
                // whose result comes back to the fragment and on to WidgetImporter.
                PresetsFragment.PresetAdapter adapter = (PresetsFragment.PresetAdapter) target;
                // The adapter's click callback must be a FragmentCallback whose host is a
                // PresetsFragment, or this cast throws on the click.
                PresetsFragment fragment = (PresetsFragment) ((FragmentCallback) adapter.itemClickCallback).host;
                // The importer's static listener is replaced on every tap, so the most recently
                // opened presets page receives the import result.
                WidgetImporter.listener = new PresetsPermissionCallback(fragment);
                // The request is started from the fragment, so the result reaches the fragment's
                // own activity-result handling under IMPORT_REQUEST.
                fragment.startActivityForResult(new Intent(fragment.requireContext(), ImportWidgetActivity.class),
                        IMPORT_REQUEST);
                break;
            }
            case 8: {
                // The drink editor's click-to-edit row opens the drink screen.
                Context context = ((ScheduleItemView) target).getContext();
                Intent intent = new Intent(context, DrinkActivity.class);
                // NEW_TASK is needed because the view's context may not be an activity; CLEAR_TOP
                // brings an existing drink screen forward instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extra_category", -2);
                context.startActivity(intent);
                break;
            }
            case 11: {
                // The repeat row of the schedule editor.
                ScheduleEditDialog dialog = (ScheduleEditDialog) target;
                // The picker opens at the editor's current cycle value, and the listener hands the
                // choice back to that editor.
                new CycleSelectDialog(dialog.requireContext(), dialog.getCycleValue(),
                        new ScheduleCycleSelectListener(dialog)).show();
                break;
            }
            case 12: {
                // The reminder row of the task editor: the picker opens once exact alarms are
                // allowed, otherwise ReminderToggleListener explains the permission.
                TaskConfigDialog dialog = (TaskConfigDialog) target;
                // requireActivity throws if the editor is detached; the listener is told whether
                // the exact-alarm permission is granted.
                new ScheduleExactTimePermission(dialog.requireActivity())
                        .requestExactAlarmPermission(new ReminderToggleListener(dialog));
                break;
            }
            case 5: {
                // The debug screen's "open the subscription success view" row: the subscription
                // page opens showing its success view (a look only: nothing is bought or saved).
                android.app.Activity activity = (android.app.Activity) target;
                // The success flag is the only difference from e_2's debug row kind 7, which opens
                // the same page with just the source extra.
                activity.startActivity(new Intent(activity, com.obrora.pay_gp.ui.SubscribeActivity.class)
                        .putExtra("source", "debug").putExtra(com.obrora.pay_gp.ui.SubscribeActivity.SHOW_SUCCESS, true));
                break;
            }
            case 6:
                // The back button of the release widgets' guide (SubGuideActivity).
                ((android.app.Activity) target).finish();
                break;
            case 14:
                // The OK button of the widget editor's colour sheet (ColorPickerDialog).
                ((app.widget.picker.ColorPickerDialog) target).pickAndDismiss();
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
