/*
 * Dispatches a click to one of five screen actions chosen by kind, with a single captured target
 * cast to the type that kind expects. Most branches call one method on that target. Kind 14 builds
 * and shows a confirm dialog whose callback performs the deletion later. Kind 23 starts a file
 * picker whose result returns to the import activity under the request code shared with c_2.
 * Unknown kinds throw on click.
 */
package com.applovin.impl.mediation.debugger.ui.testmode;

import android.content.Context;
import app.ui.click.ConfirmDialog;
import app.widget.task.ActionCallback;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog;
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog;
import com.telnerex.magicwidgets.main.presets.ImportWidgetActivity;
import analytics2.WidgetImporter;
import android.view.View;

import app.obriza.FreeActivityLauncher;
import app.obriza.FreeDialog;

/**
 * One of the app's small click listeners, chosen by kind; target must be the type that kind casts
 * it to.
 */
public final class b_2 implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 6:
                // The debug screen's "free activity dialog" row shows the dialog.
                FreeActivityLauncher.INSTANCE.showObriZaDialog(view.getContext());
                break;
            case 21:
                // The close button of the free-widget dialog.
                ((FreeDialog) target).dismiss();
                break;
            case 23: {
                // The import screen's "search all files" button: the system file picker, limited
                // to widget files; its result closes the import screen with the picked file.
                ImportWidgetActivity activity = (ImportWidgetActivity) target;
                // The request code is c_2.IMPORT_REQUEST, so the picked file comes back to the
                // import activity under the same code the presets page uses to open that activity.
                activity.startActivityForResult(WidgetImporter.createPickerIntent(false), c_2.IMPORT_REQUEST);
                break;
            }
            case 12:
                // The end time row of the schedule editor opens the end picker.
                ((ScheduleEditDialog) target).showDateTimePicker(false);
                break;
            case 14: {
                // The delete button of the task editor asks first; confirming deletes the task
                // (ActionCallback, then DispatchRunnable 16).
                TaskConfigDialog dialog = (TaskConfigDialog) target;
                // requireContext throws if the editor is no longer attached, so this branch
                // assumes the dialog is still showing.
                Context context = dialog.requireContext();
                ConfirmDialog confirm = new ConfirmDialog(context);
                confirm.setTitle(context.getString(R.string.mw_confirm_delete));
                // If the dialog has no message view, it still shows with only its title.
                if (confirm.messageView != null) {
                    confirm.messageView.setText(R.string.mw_task_delete_warn);
                }
                // The callback is given the application context, which outlives the editor's
                // activity, and the dialog it works on; it is set before show() so a confirm can
                // never find it missing.
                confirm.confirmCallback = new ActionCallback(context.getApplicationContext(), dialog);
                confirm.show();
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
