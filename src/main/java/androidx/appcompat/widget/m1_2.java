package androidx.appcompat.widget;

import analytics2.DateAndZipUtils;
import app.ads2.TaskDispatcher;
import app.cache.ScheduleDao;
import app.model.WidgetRecord2;
import app.schedule.listeners.ScheduleSaveTask;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog;
import com.telnerex.magicwidgets.edit.schedule.ScheduleManageActivity;
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog;
import executor.TaskExecutor;
import java.util.ArrayList;
import android.app.Activity;
import android.content.Intent;

import app.base.BuildConfig;
import app.home.HomeCategoryFragment;

import com.telnerex.magicwidgets.help.ImportWidgetHelpActivity;
import com.telnerex.magicwidgets.noticeus.GpNoticeUsActivity;
import com.telnerex.magicwidgets.noticeus.NoticeUsActivity;

/**
 * One of the app's small runnables, chosen by kind; target must be the type that kind casts it to.
 */
public final class m1_2 implements Runnable {

    public final Object target;
    public final int kind;

    public m1_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 26:
            case 27: {
                // The toolbar's notice-us item of MainActivity (26) and AllTemplatesActivity (27).
                Activity activity = (Activity) target;
                Class<?> page = BuildConfig.isGP ? GpNoticeUsActivity.class : NoticeUsActivity.class;
                activity.startActivity(new Intent(activity, page));
                break;
            }
            case 28: {
                // Posted once the home category list is shown: requests its first page.
                ((HomeCategoryFragment) target).loadMore();
                break;
            }
            case 29: {
                // The help item of the import screen's toolbar.
                Activity activity = (Activity) target;
                activity.startActivity(new Intent(activity, ImportWidgetHelpActivity.class));
                break;
            }
            case 22: {
                // The schedule editor's rows are stored (ActionRunnable 19): the widgets refresh as
                // the editor closes and the list reloads.
                ScheduleEditDialog dialog = (ScheduleEditDialog) target;
                dialog.setNeedNotify(true);
                new ScheduleSaveTask(dialog, true).run();
                break;
            }
            case 23: {
                // The schedule list reached its bottom: the page after the newest loaded day is read
                // here, off the main thread, and appended there (TaskDispatcher 24).
                ScheduleManageActivity activity = (ScheduleManageActivity) target;
                long after = DateAndZipUtils.INSTANCE.getStartOfDay(activity.getNewestLoadedDate()).getTime();
                ScheduleDao dao = (ScheduleDao) DBDataManager.getDatabase(activity).getScheduleDao();
                ArrayList<WidgetRecord2> page = dao.getUpcomingSchedules(activity.getPageSize(), after);
                ArrayList<?> items = page.isEmpty() ? new ArrayList<>() : activity.groupSchedules(page).getSecond();
                TaskExecutor.runOnMain(new TaskDispatcher(24, activity, items));
                break;
            }
            case 24: {
                // The task editor's task is deleted (DispatchRunnable 16): the list drops it, the
                // task widgets refresh and the editor closes.
                TaskConfigDialog dialog = (TaskConfigDialog) target;
                if (dialog.getListener() != null) {
                    dialog.getListener().onTaskDeleted(dialog.getTaskSource());
                }
                dialog.setRemindEnabled(true);
                dialog.dismissWithAnimation();
                break;
            }
            case 20: {
                // The astronomy favourites page after a page of favourites was shown: the empty
                // view shows while the list has no item.
                app.astronomy2.AstronomyFavoriteFragment fragment = (app.astronomy2.AstronomyFavoriteFragment) target;
                fragment.showEmpty(fragment.getAdapter().getItemCount() <= 0);
                break;
            }
            case 21: {
                // The daily words could not be had from the server for the first page: the words
                // stored by earlier loads are shown instead, and their count is where the list
                // starts over (run off the main thread).
                app.loader.MimeTecViewModel viewModel = (app.loader.MimeTecViewModel) target;
                java.util.ArrayList<app.model.WidgetMimeTec> words = viewModel.getRepository().getAllWords();
                viewModel.pageIndex = words.size();
                viewModel.wordsLiveData.postValue(words);
                break;
            }
            case 19: {
                // The widget editor, once its preview is attached: the renderer and the 2x2 and
                // 4x2 previews are built (the editor's change callback, second step).
                com.telnerex.magicwidgets.edit.WidgetEditActivity activity = (com.telnerex.magicwidgets.edit.WidgetEditActivity) target;
                // The controller hands the callback to the editor it delegates to.
                app.widget.edit.PresetEditor editor = activity.editManager == null ? null : activity.editManager.getDelegate();
                if (editor != null && editor.getListener() != null) {
                    editor.getListener().refreshRendererAndPreview();
                }
                break;
            }
            case 16:
                // The coins reminder bubble of the widget editor (DaldaLixBubblePopup) closes 5 s
                // after it was shown.
                ((app.click.DaldaLixBubblePopup) target).dismiss();
                break;
            case 17:
                // A tap ended on a text-layer view (DecoratorView's tap runnable): the tapped point
                // goes to the selected layer.
                ((app.editor.DecoratorView) target).performTap();
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
