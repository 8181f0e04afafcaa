/*
 * Reports a text layer load: the loaded layer, completion or failure.
 */
package app.widget.render;

import app.model.WidgetTextLayer;

public interface RenderCallback {
    void onLoaded(WidgetTextLayer textLayer);
    void onComplete();
    void onFailure(Throwable e);
}
