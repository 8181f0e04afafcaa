/*
 * Passes media-loading and permission results to a QuabeNoFragment. Loaded lists go to showItems,
 * and a granted permission tries the system picker first, falling back to loading the media
 * in-app.
 */
package app.quabeno;

import app.util3.PermissionRequester;
import app.media.MediaLoaders;

import java.util.ArrayList;

public final class PickerCallbackAdapter implements MediaLoaders.ListListener, PermissionRequester.ResultCallback {

    public final QuabeNoFragment owner;

    public PickerCallbackAdapter(final QuabeNoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onListUpdated(final ArrayList items) {
        owner.showItems(items);
    }

    @Override
    public void onResult(final boolean hasPermissions) {
        // A denied permission does nothing.
        if (hasPermissions) {
            final boolean hasSystemPicker = owner.startSystemPicker();
            if (!hasSystemPicker) owner.loadMedia();
            return;
        }
    }
}
