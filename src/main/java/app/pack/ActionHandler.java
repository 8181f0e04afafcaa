/*
 * Abstract handler: subclasses implement handle, which takes a Unit and an ActionCallback.
 */
package app.pack;

import action.ActionCallback;

public abstract class ActionHandler<T, R> {
    abstract public void handle(Unit e, ActionCallback callback);
}
