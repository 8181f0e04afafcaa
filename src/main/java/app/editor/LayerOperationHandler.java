/*
 * Implementers write only render. commit is a default that calls it, so both names reach the same
 * code.
 */
package app.editor;

/**
 * Told by a DecoratorView's layers (through LayerEditorBridge.commit) once what they draw is
 * ready, for example when a layer's image has loaded, so the host can push the drawn result
 * (WidgetRenderTask draws the view into the widget's bitmap and updates the widget).
 */
public interface LayerOperationHandler {

    void render();

    /** LayerEditorBridge's name for render. */
    default void commit() {
        render();
    }
}
