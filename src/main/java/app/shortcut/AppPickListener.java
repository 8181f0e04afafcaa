/*
 * Handles a tap on an app in the selection dialog by posting a task 200 ms later that carries the
 * chosen-app listener, the picked AppInfo and the dialog.
 */
package app.shortcut;

import androidx.emoji2.text.g;

import executor.TaskExecutor;
import com.telnerex.magicwidgets.shortcut.AppInfo;

public final class AppPickListener implements AppSelectDialog.AppListAdapter.AppClickListener {

    public final AppSelectDialog.AppChosenListener target;
    public final AppSelectDialog parent;

    public AppPickListener(AppSelectDialog.AppChosenListener target, AppSelectDialog dialog) {
        this.target = target;
        this.parent = dialog;
    }

    @Override
    public final void onAppClick(AppInfo appInfo) {
        TaskExecutor.postDelayed(
                new g(
                        target,
                        appInfo,
                        parent,
                        12
                ),
                200L
        );
    }
}
