/*
 * When the watch-video dialog reports that it has finished, this saves the widget in the edit
 * activity. The per-video progress reported through onWatched is ignored.
 */
package app.widget.edit;

import com.telnerex.magicwidgets.edit.NorsaBexEditActivity;

import app.widget.picker.WatchVideoDialog;

public final class SuitCallback extends WatchVideoDialog.WatchVideoCallback {
    public final NorsaBexEditActivity activity;

    public SuitCallback(NorsaBexEditActivity norsaBexEditActivity) {
        this.activity = norsaBexEditActivity;
    }

    @Override
    public final void onFinished() {
        this.activity.saveWidget();
    }

    @Override
    public final void onWatched(int i) {
    }
}
