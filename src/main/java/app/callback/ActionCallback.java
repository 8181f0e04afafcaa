/*
 * Stores kind and passes host up to FragmentCallback. It writes no ItemClickCallback method here,
 * so it adds no behaviour of its own.
 */
package app.callback;

import app.preset.PresetsFragment;
import callback.FragmentCallback;

/**
 * The presets list's item callback: the list's actions (share, import) reach the PresetsFragment
 * through host. kind tells the list it was made for.
 */
public final class ActionCallback extends FragmentCallback implements PresetsFragment.ItemClickCallback {
    public final int kind;

    public ActionCallback(Object host, int kind) {
        super(host);
        this.kind = kind;
    }
}
