/*
 * Several screens' callbacks are routed back into the object that created them. Field c holds that
 * object, and kind picks both the branch and the type c is cast to, so a mismatched pair fails
 * with ClassCastException only when the callback fires. Each interface method handles just its own
 * kinds. The delete confirmation is the one branch with threading: it reads the schedule and DAO
 * on the calling thread, deletes on TaskExecutor's worker, then returns to the main thread to
 * dismiss the editor and notify its listener.
 */
package com.applovin.impl.sdk.nativeAd;

import app.cache.ScheduleDao;
import app.model.WidgetRecord2;
import app.ui.click.ConfirmDialog;
import com.telnerex.magicwidgets.base.ui.MwSwitchButton;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.edit.drink.DrinkScheduleDialog;
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog;
import executor.TaskExecutor;
import com.telnerex.magicwidgets.gdpr.ui.ConsentActivity;
import com.telnerex.magicwidgets.main.presets.ImportWidgetActivity;
import com.telnerex.magicwidgets.splash.SplashActivity;

/**
 * One of the app's small callbacks, chosen by kind; c is its target, of the type that kind casts it
 * to. As a GifFrameTask.Callback (kind 24), c is the GifTaskQueue whose frame cache takes the frames.
 */
public final class d_2 implements ConsentActivity.ConsentListener, ImportWidgetActivity.ItemClickListener,
        MwSwitchButton.OnCheckedChangeListener, ConfirmDialog.ConfirmCallback,
        com.telnerex.magicwidgets.edit.gif.GifFrameTask.Callback,
        com.telnerex.magicwidgets.edit.ui.StylePickerView.ItemClickCallback {

    /**
     * Held untyped; each case casts it, so it must match the kind chosen at construction.
     */
    public final Object c;
    public final int kind;

    public d_2(Object c, int kind) {
        this.c = c;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(androidx.recyclerview.widget.RecyclerView.ViewHolder holder,
            com.telnerex.magicwidgets.edit.ui.StylePickerView.StyleItem item) {
        switch (kind) {
            case 3:
                // A row of the editor's style picker: c is the StylePickerView.
                ((com.telnerex.magicwidgets.edit.ui.StylePickerView) c).onItemClick(holder, item);
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    @Override
    public final void onConsentResult(boolean accepted) {
        switch (kind) {
            case 15:
                // The splash's consent screen answered: the app starts either way (the answer only
                // decides what the ads may use).
                ((SplashActivity) c).initAppAndNavigate();
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    @Override
    public final void onCheckedChanged(MwSwitchButton switchButton, boolean checked) {
        switch (kind) {
            case 7:
                // The drink reminder switch: the choice is handed on when the sheet is confirmed.
                ((DrinkScheduleDialog) c).setExactAlarmAllowed(checked);
                break;
            case 6: {
                // The debug screen's "manual OP" switch: on asks for the operator code (MCC+MNC),
                // which OpInputListener keeps under "k_no"; off forgets it.
                com.telnerex.magicwidgets.debug.DebugActivity activity = (com.telnerex.magicwidgets.debug.DebugActivity) c;
                if (checked) {
                    // The dialog is given the stored code, or null when none is kept under k_no,
                    // along with the listener that will save the entry.
                    activity.showRenameDialog(app.debug.DebugPrefsStore.getInstance(activity).getString("k_no", null),
                            "MCC+MNC", new com.telnerex.magicwidgets.debug.OpInputListener(activity));
                } else {
                    app.debug.DebugPrefsStore.getInstance(activity).remove("k_no");
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    @Override
    public final boolean onConfirm(ConfirmDialog confirmDialog) {
        switch (kind) {
            case 10: {
                // The schedule editor's delete confirmation: the schedule, or for a repeating one
                // its whole series (one group_id), is removed off the main thread; then the editor
                // closes and the list reloads.
                ScheduleEditDialog editor = (ScheduleEditDialog) c;
                // Schedule and DAO are taken here, before the task is queued, so the worker never
                // calls into the fragment; requireContext throws IllegalStateException if the
                // editor is no longer attached.
                WidgetRecord2 schedule = editor.getSchedule();
                ScheduleDao dao = (ScheduleDao) DBDataManager.getDatabase(editor.requireContext()).getScheduleDao();
                TaskExecutor.execute(() -> {
                    // A null cycle counts the same as ONCE, so only that single row is deleted;
                    // any other cycle value removes every row that shares its groupId.
                    if (schedule.cycle == null || schedule.cycle == WidgetRecord2.RepeatType.ONCE) {
                        dao.delete(schedule);
                    } else {
                        dao.deleteByGroupId(schedule.groupId);
                    }
                    // Dismissal and the listener go back to the main thread because they touch
                    // views; the listener is notified after the slide-out starts and is skipped
                    // when none is set.
                    TaskExecutor.runOnMain(() -> {
                        editor.slideOutAndDismiss();
                        if (editor.getListener() != null) {
                            editor.getListener().onDelete();
                        }
                    });
                });
                // This returns before the delete has run, since the work is only queued; the
                // outcome reaches the editor through the main-thread block above.
                return false;
            }
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
