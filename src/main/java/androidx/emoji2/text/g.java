/*
 * A Runnable holding three untyped slots and a kind; the class comment says what each slot holds
 * for each kind. Kinds 10 and 11 touch storage off the main thread and end by posting their UI
 * step back with TaskExecutor.runOnMain. Kinds 12 and 15 act on views directly, so they must be
 * posted on the main thread. Kind 11 hands over to m1_2 kind 22, which closes the editor.
 */
package androidx.emoji2.text;

import android.view.View;

import java.util.ArrayList;

import analytics2.DateAndZipUtils;
import app.cache.ScheduleDao;
import app.model.WidgetRecord2;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog;
import executor.TaskExecutor;

import app.widget2.GlassWidgetProvider;
import widget3.WidgetSize;

/**
 * The app's deferred task, selected by the last constructor argument. Kind 15 ends the glass
 * release shown in the app (first the GlassWidgetProvider, second the WidgetSize, third the
 * views): the glass is drawn whole again and taps work again. Kind 10 claims a coin task's
 * coins (pay). Kind 11 stores an edited
 * schedule (life). Kind 12 hands on an app picked in the app picker (main). Other kinds belong to
 * other callers.
 */
public final class g implements Runnable {
    private final Object first;
    private final Object second;
    private final Object third;
    private final int kind;

    public g(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                // The coins screen's "obtain" (PresetClickListener 0), off the main thread: the
                // done task's coins are claimed, then its row and the balance are drawn again.
                com.telnerex.magicwidgets.coins.ui.DaldaLixDetailActivity.TaskViewHolder holder =
                        (com.telnerex.magicwidgets.coins.ui.DaldaLixDetailActivity.TaskViewHolder) first;
                app.daldalix.DaldaLixTask task = (app.daldalix.DaldaLixTask) second;
                final com.telnerex.magicwidgets.coins.ui.DaldaLixDetailActivity.TaskViewHolder.ClickCallback callback =
                        (com.telnerex.magicwidgets.coins.ui.DaldaLixDetailActivity.TaskViewHolder.ClickCallback) third;
                // Only a successful claim posts the reward callback; a failed claim leaves the row
                // and the balance as they were.
                if (app.daldalix.DaldaLixManager.obtainCoins(holder.itemView.getContext(), task)) {
                    // The callback is posted, not called directly, because this case runs off the
                    // main thread and the redraw it causes must happen on the main thread.
                    TaskExecutor.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRewardEarned();
                        }
                    });
                }
                break;
            }
            case 15: {
                GlassWidgetProvider widget = (GlassWidgetProvider) first;
                // The flag is cleared before applyBackgrounds, so the redraw already sees the
                // glass as no longer released.
                widget.setReleaseGlass(false);
                widget.applyBackgrounds((WidgetSize) second, (View[]) third);
                break;
            }
            case 11: {
                // The schedule editor saves an existing schedule (ActionRunnable 19, off the main
                // thread): the old row, or for a repeating one its whole series, is removed and the
                // edited schedule is stored again as a new row or series; then the editor closes
                // and the list and widgets refresh (m1_2 22).
                WidgetRecord2 old = (WidgetRecord2) first;
                ScheduleEditDialog editor = (ScheduleEditDialog) second;
                String name = (String) third;
                ScheduleDao dao = (ScheduleDao) DBDataManager.getDatabase(editor.requireContext()).getScheduleDao();
                // A null cycle is treated like ONCE, and only this row is deleted. Any repeating
                // cycle deletes every row that shares its groupId.
                if (old.cycle == null || old.cycle == WidgetRecord2.RepeatType.ONCE) {
                    dao.delete(old);
                } else {
                    dao.deleteByGroupId(old.groupId);
                }
                WidgetRecord2 record = new WidgetRecord2();
                record.event = name;
                // day keeps only the date of the start, while startTime and endTime drop seconds
                // and milliseconds. A start at 09:30:42.500 gives startTime 09:30:00.000 and a day
                // of 00:00 on that date.
                record.day = DateAndZipUtils.INSTANCE.getStartOfDay(editor.getStartDate());
                record.startTime = DateAndZipUtils.INSTANCE.clearSecondsAndMillis(editor.getStartDate());
                record.endTime = DateAndZipUtils.INSTANCE.clearSecondsAndMillis(editor.getEndDate());
                // A missing repeat type falls back to ONCE, so the new record's cycle is never
                // null, and a missing colour choice keeps the old row's colour.
                record.cycle = editor.getRepeatType() == null ? WidgetRecord2.RepeatType.ONCE : editor.getRepeatType();
                record.color = editor.getColorItem() == null ? old.color : editor.getColorItem();
                // Only the rows returned by expandSchedules are inserted; the record built above
                // is not inserted on its own.
                ArrayList<WidgetRecord2> rows = editor.expandSchedules(record);
                // All rows are inserted in one transaction, so a series is stored whole or not at
                // all. endTransaction in finally rolls back if setTransactionSuccessful was not
                // reached.
                dao.__db.beginTransaction();
                try {
                    dao.__insertionAdapterOfRecord.insertAndReturnIdsArray(rows);
                    dao.__db.setTransactionSuccessful();
                } finally {
                    dao.__db.endTransaction();
                }
                // The main-thread step is posted only after the transaction has ended, so the
                // reload it triggers reads the new rows.
                TaskExecutor.runOnMain(new androidx.appcompat.widget.m1_2(editor, 22));
                break;
            }
            case 12:
                // An app picked in the app picker (main): the picker closes and the choice is
                // handed on.
                ((app.shortcut.AppSelectDialog) third).dismiss();
                ((app.shortcut.AppSelectDialog.AppChosenListener) first).onAppChosen((com.telnerex.magicwidgets.shortcut.AppInfo) second);
                break;
            default:
                throw new IllegalArgumentException("g kind " + kind);
        }
    }
}
