/*
 * Events about a DecoratorView opening, closing or taking a new layer configuration; each one
 * passes the view.
 */
package app.editor;

import com.telnerex.magicwidgets.module.images.LayerItemConfiguration;

public interface LayerListener {

    void onOpened(DecoratorView view);

    void onClosed(DecoratorView view);

    void onConfigChanged(DecoratorView view, LayerItemConfiguration configuration);
}
