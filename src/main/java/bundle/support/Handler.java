package bundle.support;

public abstract class Handler {

    /**
     * By default the handler reports createResult at once.
     */
    public void handle(Request request, HandlerChain.ChainContinuation next) {
        // Call back using the default result.
        next.onResult(this.createResult());
    }

    /**
     * A null result stops the chain and reaches the callback as null.
     */
    public Result createResult() {
        return null;
    }
}
