/*
 * Adapts LayerEditorCallback calls onto one DecoratorView: commit and configuration changes go to
 * that view's listeners when they are set, and refresh redraws the view.
 */
package app.editor;

import com.telnerex.magicwidgets.module.images.LayerItemConfiguration;

public final class LayerEditorBridge implements LayerEditorCallback {
    public final DecoratorView host;

    public LayerEditorBridge(DecoratorView decorator) {
        this.host = decorator;
    }

    @Override
    public final void commit() {
        if (host.sourceReadyListener != null) {
            host.sourceReadyListener.commit();
        }
    }

    @Override
    public final void applyConfiguration(LayerItemConfiguration configuration) {
        if (host.decoratorListener != null) {
            // The host view is passed along with the configuration; nothing happens when no
            // decorator listener is set.
            host.decoratorListener.onConfigChanged(host, configuration);
        }
    }

    @Override
    public final void refresh() {
        host.invalidate();
    }
}
