package bundle.support;

/**
 * A step of a chain that reports its result at once (createResult); the widget render steps
 * (app.model2.Widget*Step) extend it.
 */
public abstract class Handler2 extends Handler {
}
