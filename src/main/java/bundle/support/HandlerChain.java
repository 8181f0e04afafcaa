/*
 * Runs an ordered list of handlers one after another for a single request, passing each handler a
 * continuation that decides what happens next. The continuation dispatches the following handler
 * when a result has status 1 and reports any other result to the caller's callback. If the chain
 * is empty, the callback gets a new Result at once.
 */
package bundle.support;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.CollectionsKt;

public final class HandlerChain {

    /*当前有多少个handler*/
    public final AtomicInteger size = new AtomicInteger(0);
    public final LinkedList<Handler> handlers = new LinkedList<Handler>();

    /**
     * Duplicates are skipped by an equals check, so size counts only distinct handlers, in the
     * order they were added.
     */
    public final void add(Handler handler) {
        if (!handlers.contains(handler)) {
            size.incrementAndGet();
            handlers.add(handler);
        }

    }

    /**
     * A null handler means start at the first one. The next handler is the one after it, or null
     * past the end. With [A, B], dispatch(null) runs A with next B; A's status-1 result runs B
     * with next null, and B's result goes straight to the callback.
     */
    public final void dispatch(Handler handler, final Request request, ResultCallback callback) {
        if (handlers.isEmpty()) {
            callback.onResult(new Result());
            return;
        }
        if (handler == null) {
            handler = (Handler) CollectionsKt.first(handlers);
        }
        Handler next = (Handler) CollectionsKt.getOrNull(handlers, handlers.indexOf(handler) + 1);
        handler.handle(request, new ChainContinuation(callback, this, next, request));
    }

    public static final class ChainContinuation implements ResultCallback {
        public final ResultCallback callback;
        public final Handler nextHandler;
        public final HandlerChain chain;
        public final Request request;

        public ChainContinuation(ResultCallback callback, HandlerChain chain, Handler nextHandler, Request request) {
            this.nextHandler = nextHandler;
            this.callback = callback;
            this.request = request;
            this.chain = chain;
        }

        @Override
        public void onResult(Result result) {
            // Status 1 means success; continue with the next handler
            if (result != null && result.status == 1 && nextHandler != null) {
                // The same callback travels down the chain, so only the last result, or the first
                // non-continuing one, reaches it.
                chain.dispatch(nextHandler, this.request, this.callback);
                return;
            }
            this.callback.onResult(result);
        }
    }
}
