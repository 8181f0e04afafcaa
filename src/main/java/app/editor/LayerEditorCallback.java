/*
 * Callbacks for pushing a layer configuration, committing it and redrawing; LayerEditorBridge
 * implements them.
 */
package app.editor;

import com.telnerex.magicwidgets.module.images.LayerItemConfiguration;

public interface LayerEditorCallback {

    void applyConfiguration(LayerItemConfiguration configuration);

    void commit();

    void refresh();
}
