/*
 * Abstract base that declares a subscriber lookup and an accepts test, both keyed by a
 * BgPreviewView.
 */
package coroutine;

import context.Continuation2;

public abstract class FusibleFlow<F> {
    public abstract Continuation2[] getSubscribers(BgPreviewView owner);
    public abstract boolean accepts(BgPreviewView owner);
}
