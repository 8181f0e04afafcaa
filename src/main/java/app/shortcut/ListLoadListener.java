/*
 * Fills the app selection dialog when the app list arrives. The loading view is hidden after a
 * delay, the adapter's list is replaced with the result, and the adapter is told to redraw. Each
 * step is skipped when its view or adapter is null.
 */
package app.shortcut;

import analytics2.ListCallback;

import java.util.ArrayList;

public final class ListLoadListener implements ListCallback {
    public final AppSelectDialog owner;

    public ListLoadListener(AppSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(ArrayList list) {
        if (owner.loadingView != null) {
            owner.loadingView.hideDelayed();
        }
        if (owner.appAdapter != null) {
            // Clearing first makes each result replace the list rather than append to it, so a
            // repeated result adds no duplicates.
            owner.appAdapter.apps.clear();
            owner.appAdapter.apps.addAll(list);
        }
        if (owner.appAdapter != null) {
            owner.appAdapter.notifyDataSetChanged();
        }
    }
}
