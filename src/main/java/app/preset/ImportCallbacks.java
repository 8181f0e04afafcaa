/*
 * Receives import-list updates and permission results for ImportWidgetActivity. A new list
 * replaces the adapter's items. A granted permission restarts loading through the activity, and
 * both outcomes are logged to Analytics.
 */
package app.preset;

import android.os.Bundle;

import com.telnerex.magicwidgets.main.presets.ImportWidgetActivity;

import java.util.ArrayList;

import app.main.Analytics;
import app.media.MediaLoaders;
import app.util3.PermissionRequester;

public final class ImportCallbacks implements MediaLoaders.ListCallback, PermissionRequester.ResultCallback {
    public final ImportWidgetActivity activity;

    public ImportCallbacks(ImportWidgetActivity importWidgetActivity) {
        this.activity = importWidgetActivity;
    }

    @Override
    public void updateImportList(ArrayList list) {
        // Without an adapter the update is dropped; a null list just empties it.
        if (this.activity.adapter != null) {
            this.activity.adapter.items.clear();
            if (list != null) {
                this.activity.adapter.items.addAll(list);
            }
            this.activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResult(boolean z) {
        if (z) {
            // Loading runs before the event is logged, retrying the check-then-load path now that
            // access is granted.
            this.activity.checkPermissionAndLoad();
            Bundle bundle = new Bundle();
            bundle.putString("import_req_permission", "import_req_permission_success");
            Analytics.logEvent(bundle);
        } else {
            Bundle bundle2 = new Bundle();
            bundle2.putString("import_req_permission", "[not_permission]unknown");
            Analytics.logEvent(bundle2);
        }
    }
}
