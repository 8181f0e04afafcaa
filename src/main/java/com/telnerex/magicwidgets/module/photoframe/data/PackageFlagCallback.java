/*
 * Frame callback that records the outcome in slot 0 of a caller-supplied array: true on success,
 * false on cancel.
 */
package com.telnerex.magicwidgets.module.photoframe.data;

public final class PackageFlagCallback implements PhotoFrameRepository.FrameCallback {
    public final boolean[] flags;

    public PackageFlagCallback(boolean[] flags) {
        this.flags = flags;
    }

    @Override
    public void onCancelled() {
        flags[0] = false;
    }

    @Override
    public void onSuccess(PhotoFramePackage data) {
        flags[0] = true;
    }
}
