/*
 * Passes host on to FragmentCallback and adds a fixed kind, so one callback class can serve
 * several preset lists.
 */
package app.preset;

import callback.FragmentCallback;

/**
 * The presets list's edit callback: reaches the PresetsFragment through host. kind tells the list
 * it was made for.
 */
public final class MultiCallback extends FragmentCallback implements PresetsFragment.ItemActionCallback {
    public final int kind;

    public MultiCallback(Object host, int kind) {
        super(host);
        this.kind = kind;
    }
}
