/*
 * Receives the result that ends a dispatch through a HandlerChain.
 */
package bundle.support;

public interface ResultCallback {
    public void onResult(Result result);
}
